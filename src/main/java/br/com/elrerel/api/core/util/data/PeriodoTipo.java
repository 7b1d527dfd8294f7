/*
 * Lists the kinds of period. The five fixed-length kinds carry their length in months, and the
 * rest keep 0. Each kind renders as a Portuguese label, and toString(int, int) builds a numbered
 * label within a year.
 */
package br.com.elrerel.api.core.util.data;

import java.text.MessageFormat;

/**
 * Representação dos Tipos de Periodo.
 * 
 */
public enum PeriodoTipo {
	
	ANUAL(12),
	SEMESTRAL(6),
	TRIMESTRAL(3),
	BIMESTRAL(2),
	MENSAL(1),
	
	LIVRE,
	DIA_ATUAL,
	DIA_ANTERIOR,
	
	SEMANA_ATUAL,
	SEMANA_ANTERIOR,
	
	QUINZENA_1,
	QUINZENA_2,
	
	MES_ATUAL,
	MES_ANTERIOR;
	
	int quantidadeMeses = 0;
	
	PeriodoTipo() {}
	
	PeriodoTipo(int quantidadeMeses) {
		this.quantidadeMeses = quantidadeMeses;
	}
	
	public int getQuantidadeMeses() {
		return quantidadeMeses;
	}
	
	
	@Override
    public String toString() {
		// Kinds without a label here, such as SEMANA_ATUAL or QUINZENA_1, fall back to the
		// constant name.
		String nome = "0";
		if(ANUAL.equals(this)) {
			nome = "Ano";
		} else if(SEMESTRAL.equals(this)){
			nome = "Semestre";
		} else if(TRIMESTRAL.equals(this)){
			nome = "Trimestre";
		} else if(BIMESTRAL.equals(this)){
			nome = "Bimestre";
		} else if(MENSAL.equals(this)){
			nome = "Mês";
		} else if(DIA_ATUAL.equals(this)){
			nome = "Hoje";
		} else if(DIA_ANTERIOR.equals(this)){
			nome = "Ontem";
		} else if(LIVRE.equals(this)){
			nome = "Personalizado";
		} else {
			nome = super.toString();
		}
		
		return nome;
	}
	
	
    public String toString(int posicao, int ano) {
    	
    	String s = "";
		if(ANUAL.equals(this)) {
			s = Integer.toString(ano);
		} else {
			final String padrao = "{0}°{1}-{2}";
			// Numbers go in as strings so MessageFormat applies no digit grouping; posicao 2,
			// TRIMESTRAL and ano 10 give "2°Trimestre-10".
			s = MessageFormat.format(padrao, Integer.toString(posicao), this.toString(), Integer.toString(ano));
		}
		
		return s;
    }

}
