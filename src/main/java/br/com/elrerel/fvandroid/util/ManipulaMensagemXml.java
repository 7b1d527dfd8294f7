/*
 * Binds the generic XML message handler to the app's Mensagem type and shares one lazily created
 * instance.
 */
package br.com.elrerel.fvandroid.util;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.ManipulaMensagemXML;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;

import java.util.List;

public class ManipulaMensagemXml extends ManipulaMensagemXML<Mensagem, List<Mensagem>> {

    private static ManipulaMensagemXml instancia = null;

    private ManipulaMensagemXml() {
        super();
    }

    @Override
    protected Mensagem criarNovaMensagem() {
        return new Mensagem();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ManipulaMensagemXml getInstancia() {
        if (instancia == null)
            instancia = new ManipulaMensagemXml();
        return instancia;
    }

}
