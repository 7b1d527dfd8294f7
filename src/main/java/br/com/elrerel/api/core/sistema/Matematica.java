package br.com.elrerel.api.core.sistema;

public class Matematica {

	/**
	 * 
	 * Calcula um valor de parcela usando juros compostos com base na quantidade de parcela
	 * 
	 * @param valorPresente
	 * @param percentualDeJuros
	 * @param numeroParcelas
	 * @return
	 */
	public static double calcularValorParcelaPrice(double valorPresente, double percentualDeJuros, int numeroParcelas){
		
		double valorParcela = 0;
		
		// A zero or negative count is treated as a single installment.
		if(numeroParcelas <= 0) {
			numeroParcelas = 1;
		}
		
		if(percentualDeJuros == 0){
			valorParcela = valorPresente / numeroParcelas;
		}else{
			
			// The percentage is per period; 2 becomes 0.02.
			double taxaJuros = percentualDeJuros / 100.00;
			
			double p1 = valorPresente * taxaJuros;
			double p2 = 1/(Math.pow(1+taxaJuros, numeroParcelas));
			double p3 = 1-p2;
			
			
			// Price formula PV·i / (1 − (1+i)^−n). For PV 1000, 1% and 12 installments, the result
			// is about 88.85.
			valorParcela = p1 / p3; 
		}
		
		return valorParcela;
	}
	
}
