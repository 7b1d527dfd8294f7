/*
 * Command-line check that sends one HTML test message through EnvioEmail on port 587, which takes
 * its STARTTLS path.
 */
package br.com.elrerel.api.core.email;

import org.apache.commons.mail.EmailException;

public class TesteEnvioEmail {

	public static void main(String[] args) {
		EnvioEmail email = new EnvioEmail(
						"FINANCEIRO@EMPRESA.EXAMPLE".toLowerCase(),
						"<SENHA>", "SMTPLW.COM.BR", 587);
		
		try {
			// The first argument serves as both sender address and display name, and no attachment
			// file is given.
			email.enviarEmail("EMPRESA",
					"destinatario@mail.example",
							"teste 3", "teste", null);
			System.out.println("OK");
		} catch (EmailException e) {
			e.printStackTrace();
		}
	}
}
