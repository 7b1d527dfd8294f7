package br.com.elrerel.api.android.installation;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Identificador desta instalacao do aplicativo: um UUID gerado na primeira consulta e guardado no
 * arquivo INSTALLATION da pasta interna, lido dali nas seguintes.
 */
public class Installation {

	private static final String ARQUIVO = "INSTALLATION";
	private static String id = null;

	public static synchronized String id(Context context) {
		if (id == null) {
			File arquivo = new File(context.getFilesDir(), ARQUIVO);
			try {
				if (!arquivo.exists()) {
					FileOutputStream saida = new FileOutputStream(arquivo);
					try {
						saida.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					} finally {
						saida.close();
					}
				}
				byte[] dados = new byte[(int) arquivo.length()];
				FileInputStream entrada = new FileInputStream(arquivo);
				try {
					entrada.read(dados);
				} finally {
					entrada.close();
				}
				id = new String(dados, "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return id;
	}
}
