package br.com.elrerel.api.core.sistema;

import br.com.elrerel.api.core.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversões e formatações de números, datas e textos usadas pelas telas e pelos arquivos de
 * exportação. Números usam ponto como separador decimal e nenhum separador de milhar, para que
 * o texto mostrado num campo volte pelo converterStringParaDouble.
 */
public class Conversao {

	private static final long MILISEGUNDOS_DIA = 24L * 60 * 60 * 1000;

	/**
	 * Arredonda meio para cima: 0.8335 com 2 casas dá 0.83, 1.005 dá 1.01.
	 */
	public static Double arredondar(double valor, int casasDecimais) {
		return escalar(valor, casasDecimais, RoundingMode.HALF_UP);
	}

	public static Double arredondar2(double valor) {
		return arredondar(valor, 2);
	}

	/**
	 * Descarta as casas além das pedidas: 2.999 com 2 casas dá 2.99.
	 */
	public static double truncar(double valor, int casasDecimais) {
		return escalar(valor, casasDecimais, RoundingMode.DOWN);
	}

	private static double escalar(double valor, int casasDecimais, RoundingMode modo) {
		// NaN e infinito não têm casas decimais e voltam como vieram.
		if (Double.isNaN(valor) || Double.isInfinite(valor)) {
			return valor;
		}
		return BigDecimal.valueOf(valor).setScale(casasDecimais, modo).doubleValue();
	}

	public static String formatarValor(int valor) {
		return Integer.toString(valor);
	}

	/**
	 * Valor arredondado com o número fixo de casas: 7.5 com 2 casas dá "7.50".
	 */
	public static String formatarValor(double valor, int casasDecimais) {
		return formatarValor(valor, casasDecimais, TipoArredondamento.ARREDONDA, '.');
	}

	public static String formatarValor(double valor, int casasDecimais, TipoArredondamento tipoArredondamento, char separadorDecimal) {
		double ajustado = tipoArredondamento.aplicar(valor, casasDecimais);
		if (Double.isNaN(ajustado) || Double.isInfinite(ajustado)) {
			return String.valueOf(ajustado);
		}
		return BigDecimal.valueOf(ajustado).setScale(casasDecimais, RoundingMode.HALF_UP).toPlainString()
				.replace('.', separadorDecimal);
	}

	/**
	 * Valor monetário, com duas casas.
	 */
	public static String formatarValor2(double valor) {
		return formatarValor(valor, 2);
	}

	/**
	 * Quantidade, com três casas.
	 */
	public static String formatarValor3(double valor) {
		return formatarValor(valor, 3);
	}

	/**
	 * Índice de preço em percentual de desconto: 0.85 dá "15".
	 */
	public static String convertePorcentagem(Double indice) {
		return formatarValor((1 - indice) * 100, 0);
	}

	/**
	 * Lê um número digitado ou gravado com ponto ou vírgula decimal ("12.5", "12,5"). Texto nulo
	 * ou em branco vale 0; outro texto não numérico lança NumberFormatException.
	 */
	public static double converterStringParaDouble(String valor) {
		if (!StringUtil.isValida(valor)) {
			return 0;
		}
		return Double.parseDouble(valor.trim().replace(',', '.'));
	}

	/**
	 * Campo numérico de largura fixa: zeros à esquerda, e o sinal na frente se negativo
	 * (-3 com 10 dá "-000000003").
	 */
	public static String formatarZeroEsquerda(long valor, int largura) {
		return String.format("%0" + largura + "d", valor);
	}

	/**
	 * Campo numérico de largura fixa com casas decimais implícitas, sem separador: 12.5 com
	 * largura 10 e 2 casas dá "0000001250".
	 */
	public static String formatarZeroEsquerda(double valor, int largura, int casasDecimais) {
		long inteiro = BigDecimal.valueOf(valor).setScale(casasDecimais, RoundingMode.HALF_UP)
				.movePointRight(casasDecimais).longValue();
		return formatarZeroEsquerda(inteiro, largura);
	}

	/**
	 * Campo texto de largura fixa: completado com espaços à direita ou cortado na largura. Nulo
	 * vale texto vazio.
	 */
	public static String formatarEspacoDireita(String valor, int largura) {
		StringBuilder texto = new StringBuilder(valor == null ? "" : valor);
		if (texto.length() > largura) {
			texto.setLength(largura);
		}
		while (texto.length() < largura) {
			texto.append(' ');
		}
		return texto.toString();
	}

	/**
	 * Como formatarEspacoDireita(String, int); com removerQuebraLinha, as quebras de linha de um
	 * texto livre viram espaço, para não partir a linha do arquivo.
	 */
	public static String formatarEspacoDireita(String valor, int largura, boolean removerQuebraLinha) {
		return formatarEspacoDireita(removerQuebraLinha ? StringUtil.removerQuebraLinha(valor) : valor, largura);
	}

	/**
	 * Data no formato dado; data nula dá texto vazio.
	 */
	public static String formatarData(Date data, String formato) {
		return data == null ? "" : new SimpleDateFormat(formato).format(data);
	}

	public static String formatarDataDDMMAAAA(Date data) {
		return formatarData(data, "dd/MM/yyyy");
	}

	public static String formatarDataAAAAMMDD(Date data) {
		return formatarData(data, "yyyyMMdd");
	}

	/**
	 * Data como literal de banco de dados.
	 */
	public static String formatarDataBDAAAAMMDD(Date data) {
		return formatarData(data, "yyyy-MM-dd");
	}

	public static String formatarDataHHMMSS(Date data) {
		return formatarData(data, "HH:mm:ss");
	}

	public static String formatarDataHora(Date data) {
		return formatarData(data, "dd/MM/yyyy HH:mm");
	}

	/**
	 * Lê uma data no formato dado; texto que não segue o formato dá null.
	 */
	public static Date converterStringParaDate(String data, String formato) {
		SimpleDateFormat formatador = new SimpleDateFormat(formato);
		formatador.setLenient(false);
		return formatador.parse(data, new ParsePosition(0));
	}

	/**
	 * Junta o dia de uma data em milissegundos com uma hora "HH:mm"; hora inválida dá null.
	 */
	public static Date converterDate(long data, String hora) {
		return converterStringParaDate(formatarDataDDMMAAAA(new Date(data)) + " " + hora, "dd/MM/yyyy HH:mm");
	}

	/**
	 * Verdadeiro quando o início não passa do fim; um texto fora do formato torna o período
	 * inválido.
	 */
	public static boolean compararPeriodoValido(String inicio, String fim, String formato) {
		Date dataInicio = converterStringParaDate(inicio, formato);
		Date dataFim = converterStringParaDate(fim, formato);
		return dataInicio != null && dataFim != null && !dataInicio.after(dataFim);
	}

	/**
	 * Dias inteiros de dataFinal até dataInicial (dia 45 e dia 31 dão 14).
	 */
	public static long calcularDiasEntre(Date dataInicial, Date dataFinal) {
		return Math.round((dataInicial.getTime() - dataFinal.getTime()) / (double) MILISEGUNDOS_DIA);
	}

	/**
	 * Dia da semana de Calendar: 1 domingo a 7 sábado.
	 */
	public static int obterDiaSemana(Date data) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static String formatarCpf(String cpf) {
		return aplicarMascara(cpf, "###.###.###-##");
	}

	public static String formatarCnpj(String cnpj) {
		return aplicarMascara(cnpj, "##.###.###/####-##");
	}

	public static String formatarCep(String cep) {
		return aplicarMascara(cep, "#####-###");
	}

	/**
	 * Põe os dígitos do valor na máscara; se a quantidade de dígitos não for a da máscara, o
	 * valor volta como veio.
	 */
	private static String aplicarMascara(String valor, String mascara) {
		String digitos = StringUtil.extrarDigitos(valor);
		if (digitos.length() != mascara.length() - mascara.replace("#", "").length()) {
			return valor;
		}
		StringBuilder formatado = new StringBuilder();
		int indice = 0;
		for (char c : mascara.toCharArray()) {
			formatado.append(c == '#' ? digitos.charAt(indice++) : c);
		}
		return formatado.toString();
	}

	public static Object nvl(Object valor, Object valorNulo) {
		return valor != null ? valor : valorNulo;
	}

	public static Double nvlDouble(Double valor, double valorNulo) {
		return valor != null ? valor : Double.valueOf(valorNulo);
	}

	public static Integer nvlInteger(Integer valor, int valorNulo) {
		return valor != null ? valor : Integer.valueOf(valorNulo);
	}

}
