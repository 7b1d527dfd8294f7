/*
 * Gathers constant path strings for server endpoints, each starting with a slash, and holds no
 * behaviour. As interface fields they are implicitly public, static and final, so any class can
 * use them by qualified name or by implementing the interface.
 */
package br.com.elrerel.api.integracao.modelo;

/**
 * Classe para Armazenar os URLs para o Servidor
 * 
 *
 */
public interface URLIntegracao {
	
	public static final String SERVLET_SERVIDOR_VIKING_RELATORIO_REPRESENTANTE_ALL = "/relatoriorepresentanteall";
	
	public static final String SERVLET_SERVIDOR_VIKING_RELATORIO_REPRESENTANTE_POSITIVADO = "/relatoriorepresentantepositivado";
	
	public static final String SERVLET_SERVIDOR_VIKING_RELATORIO_REP_POSITIVADO_CLIENTE = "/relatorioreppositivadocliente";
	
	public static final String SERVLET_SERVIDOR_VIKING_RELATORIO_VENDA_CLIENTE = "/relatoriovendacliente";
	
	public static final String SERVELET_SERVIDOR_VIKING_RELATORIO_REPRESENTANTE = "/relatoriorepresentante";
	
	public static final String SERVELET_SERVIDOR_VIKING_RETORNO = "/retorno";
	
	public static final String SERVELET_SERVIDOR_VIKING_ESTOQUE = "/estoque";
	
	public static final String SERVELET_SERVIDOR_VIKING_PESQUISA_CLIENTE = "/clientescadastradosbase";
	
	public static final String SERVELET_RELATORIO_UTILIZACAO = "/relatorioUtilizacao";
	

}
