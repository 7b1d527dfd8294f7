package br.com.elrerel.api.integracao.parametroemail.modelo;

/**
 * Controle dos Templates para Email
 */
public interface TipoDeEmailHtml {
   
   /**
    * Template codes are plain ints, so each value must be unique within this interface.
    */
   int GERENCIADOR_ATUALIZACAO_NOVO_RELEASE = 1;

}
