package br.com.elrerel.api.core.sistema;

import java.util.Calendar;

/**
 * Classe responsável pela numeração única
 *
 */
public class Numeracao {
	/**
	 * Last value returned. It only grows during the lifetime of the loaded class.
	 */
	private static Integer numeracaoAnterior = 0;

	
	/**
	 * Obtém numeração única baseado na data e hora
	 * 
	 * @return numeração
	 */
	public static synchronized Integer ObterNumeracaoUnica() {
		Calendar calendario = Calendar.getInstance();
		Integer num;

		// Pega o dia
		num = calendario.get(Calendar.DAY_OF_MONTH);
		// Pega o mês
		num = (num << 4) | calendario.get(Calendar.MONTH);
		// Pega os dois últimos dígitos do ano
		String ano = Integer.valueOf(calendario.get(Calendar.YEAR)).toString().substring(2);
		// Calendar.MONTH is zero-based (0–11), and HOUR_OF_DAY below is the 24-hour field (0–23).
		num = (num << 5) | (Integer.parseInt(ano) % 32);
		// Pega a hora
		num = (num << 5) | calendario.get(Calendar.HOUR_OF_DAY);
		// Pega o minuto
		num = (num << 6) | calendario.get(Calendar.MINUTE);
		// Pega o segundo
		num = (num << 6) | calendario.get(Calendar.SECOND);

		// Calls within the same second would produce the same value, so the previous value plus
		// one is returned to keep results strictly increasing.
		if (num <= numeracaoAnterior) {
			num = numeracaoAnterior + 1;
		}

		numeracaoAnterior = num;

		return numeracaoAnterior;
	}

}
