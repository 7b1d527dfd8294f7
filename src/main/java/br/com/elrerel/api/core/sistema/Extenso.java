/*
 * Writes a money amount in upper-case Portuguese words in reais and centavos. valorExtenso slices
 * a 14-digit string into three-digit groups for billions, millions, thousands and units plus two
 * cent digits; tratarCentena names each group, tratarDezena its last two digits, and each
 * non-empty group gets its scale word.
 */
package br.com.elrerel.api.core.sistema;

public class Extenso {
	
	public static String valorExtenso(double valor) {
		String extenso = "";
		
		String strAuxiliar, strMoeda;
		// For 1024.32 the slices are "000", "000", "001", "024" and "32", giving "UM MIL VINTE E
		// QUATRO REAIS E TRINTA E DOIS CENTAVOS".
		String valorString = Conversao.formatarZeroEsquerda(valor, 14, 2);
		
		String valorBil = valorString.substring(0,3);
		String valorMilh = valorString.substring(3,6);
		String valorMil = valorString.substring(6,9);
		String valorUn = valorString.substring(9,12);
		String valorCen = valorString.substring(12,14);
		
		strAuxiliar = tratarCentena(valorBil);
		if (!strAuxiliar.isEmpty())
			extenso += strAuxiliar + " BILH" + (Integer.parseInt(valorBil) == 1 ? "AO" : "OES") + " ";
		
		strAuxiliar = tratarCentena(valorMilh);
		if (!strAuxiliar.isEmpty())
			extenso += strAuxiliar + " MILH" + (Integer.parseInt(valorMilh) == 1 ? "AO" : "OES") + " ";
		
		strAuxiliar = tratarCentena(valorMil);
		if (!strAuxiliar.isEmpty())
			extenso += strAuxiliar + " MIL ";
		
		// REAL is singular only when no larger group was written and the units group is exactly 1,
		// so 1.01 reads "UM REAL E UM CENTAVO".
		strMoeda = extenso.isEmpty() && Integer.parseInt(valorUn) == 1 ? "REAL" : "REAIS";
		strAuxiliar = tratarCentena(valorUn);
		if (!strAuxiliar.isEmpty())
			extenso += strAuxiliar + " ";
		
		// A zero amount returns an empty string; cents alone start with "ZERO REAIS", as 0.23
		// gives "ZERO REAIS E VINTE E TRES CENTAVOS".
		if (!extenso.isEmpty())
			extenso += strMoeda;
		
		strAuxiliar = tratarDezena(valorCen);
		if (!strAuxiliar.isEmpty()) {
			extenso += (extenso.isEmpty() ? "ZERO REAIS" : "");
			extenso += " E " + strAuxiliar + " CENTAVO" + (Integer.parseInt(valorCen) > 1 ? "S" : "");
		}
			
		return extenso;
	}
	
	private static String tratarCentena(String centena) {
		String strCentena = "";		
		String digCentena = centena.substring(0, 1);
		if (digCentena.equals("9")) {
			strCentena = "NOVECENTOS";
		} else if (digCentena.equals("8")){
			strCentena = "OITOCENTOS";
		} else if (digCentena.equals("7")){
			strCentena = "SETECENTOS";
		} else if (digCentena.equals("6")){
			strCentena = "SEISCENTOS";
		} else if (digCentena.equals("5")){
			strCentena = "QUINHENTOS";
		} else if (digCentena.equals("4")){
			strCentena = "QUATROCENTOS";
		} else if (digCentena.equals("3")){
			strCentena = "TREZENTOS";
		} else if (digCentena.equals("2")){
			strCentena = "DUZENTOS";
		} else if (centena.equals("100")){
			strCentena = "CEM";
		} else if (digCentena.equals("1")){
			strCentena = "CENTO";
		}
		
		String strDezena = tratarDezena(centena.substring(1, 3));
		if (!strDezena.isEmpty()) {
			// Joins hundreds and tens with " E ", so "124" reads "CENTO E VINTE E QUATRO".
			strCentena += (strCentena.isEmpty() ? "" : " E ");
			strCentena += strDezena;
		}
		
		return strCentena;
	}
	
	private static String tratarDezena(String dezena) {
		String strDezena = "";
		
		String digDezena = dezena.substring(0, 1);
		String digUnidade = dezena.substring(1, 2);
		if (digDezena.equals("9")) {
			strDezena = "NOVENTA";
		} else if (digDezena.equals("8")){
			strDezena = "OITENTA";
		} else if (digDezena.equals("7")){
			strDezena = "SETENTA";
		} else if (digDezena.equals("6")){
			strDezena = "SESSENTA";
		} else if (digDezena.equals("5")){
			strDezena = "CINQUENTA";
		} else if (digDezena.equals("4")){
			strDezena = "QUARENTA";
		} else if (digDezena.equals("3")){
			strDezena = "TRINTA";
		} else if (digDezena.equals("2")){
			strDezena = "VINTE";
		} else if (dezena.equals("19")){
			strDezena = "DEZENOVE";
		} else if (dezena.equals("18")){
			strDezena = "DEZOITO";
		} else if (dezena.equals("17")){
			strDezena = "DEZESSETE";
		} else if (dezena.equals("16")){
			strDezena = "DEZESSEIS";
		} else if (dezena.equals("15")){
			strDezena = "QUINZE";
		} else if (dezena.equals("14")){
			strDezena = "QUATORZE";
		} else if (dezena.equals("13")){
			strDezena = "TREZE";
		} else if (dezena.equals("12")){
			strDezena = "DOZE";
		} else if (dezena.equals("11")){
			strDezena = "ONZE";
		} else if (dezena.equals("10")){
			strDezena = "DEZ";
		}
		
		// Units are added only for 00..09 and values above 20, since 10..19 have their own words
		// and 20 is just VINTE; " E " joins tens and a nonzero unit, so "24" becomes "VINTE E
		// QUATRO".
		if (Integer.parseInt(digDezena) == 0 || Integer.parseInt(dezena) > 20) {
			if (!strDezena.isEmpty() && !digUnidade.equals("0"))
				strDezena += " E ";
			
			if (digUnidade.equals("1")) {
				strDezena += "UM";
			} else if (digUnidade.equals("2")){
				strDezena += "DOIS";
			} else if (digUnidade.equals("3")){
				strDezena += "TRES";
			} else if (digUnidade.equals("4")){
				strDezena += "QUATRO";
			} else if (digUnidade.equals("5")){
				strDezena += "CINCO";
			} else if (digUnidade.equals("6")){
				strDezena += "SEIS";
			} else if (digUnidade.equals("7")){
				strDezena += "SETE";
			} else if (digUnidade.equals("8")){
				strDezena += "OITO";
			} else if (digUnidade.equals("9")){
				strDezena += "NOVE";
			}
		}
		
		return strDezena;
	}
	
	/**
	 * Prints sample amounts to check the wording.
	 */
	public static void main(String[] args) {
		System.out.println(valorExtenso(1024.32));
		System.out.println(valorExtenso(1000031.2));
		System.out.println(valorExtenso(231425.89));
		System.out.println(valorExtenso(70019.00));
		System.out.println(valorExtenso(2137612435.07));
		System.out.println(valorExtenso(12.05));
		System.out.println(valorExtenso(0.23));
		System.out.println(valorExtenso(1.01));
		System.out.println(valorExtenso(1000.21));
		System.out.println(valorExtenso(2000003.5));
	}

}
