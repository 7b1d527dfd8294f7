/*
 * Points the shared message lookup at the erros_http file and turns an HTTP code into a key such
 * as erro.http.404.
 */
package br.com.elrerel.api.conexao.http.propriedade;

public class Propriedade extends br.com.elrerel.api.core.propriedade.Propriedade {
	
	public static String recuperarMensagem(String prefixo, int codigoErroHttp){
		Propriedade prop = new Propriedade();
		// Creates a new instance per call; the code goes both into the key and as a separate
		// argument.
		return prop.getMensagem( prefixo + "." + codigoErroHttp, codigoErroHttp);
	}
	
	@Override
	public String getMensagem(String nome ) {
		return super.getMensagem( nome );
	}	
	
	@Override
	protected String getNomeArquivoMensagens() {
		return "erros_http";
	}

}
