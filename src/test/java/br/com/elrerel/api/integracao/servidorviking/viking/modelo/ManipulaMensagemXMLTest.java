/*
 * Writes two Mensagem objects to a .dmv file with ManipulaMensagemXml and reads them back,
 * comparing each field pair by index, so both the values and the order must survive the XML round
 * trip.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo;

import static org.junit.Assert.assertEquals;

import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.util.ManipulaMensagemXml;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * As mensagens gravadas pela Exportacao (.dmv) voltam iguais na leitura da ImportacaoMensagem;
 * um campo nulo continua nulo.
 */
public class ManipulaMensagemXMLTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void gravaELeMensagens() throws Exception {
		// The body carries CRLF, angle brackets, an ampersand and quotes, which XML must escape
		// and restore.
		Mensagem pedido = mensagem("Pedido 12", "Cliente pediu entrega às 8h.\r\nLinha 2 <ok> & \"aspas\"", "ana", new Date(1700000000000L));
		Mensagem visita = mensagem("Visita", "Retornar amanhã", "joao", new Date(1700003600000L));
		// Only visita gets a read date and time, so pedido checks that unset read fields come back
		// the same.
		visita.setDataLeitura(1700007200000L);
		visita.setHoraLeitura("12:00:00");
		// A null login must come back null; assertEquals accepts two nulls.
		visita.setLoginDestinatarioEnvio(null);
		File arquivo = new File(pasta.getRoot(), "7.dmv");

		ManipulaMensagemXml.getInstancia().gravarXml(Arrays.asList(pedido, visita), arquivo);
		// The return type of carregarXml needs this cast to List<Mensagem>.
		@SuppressWarnings("unchecked")
		List<Mensagem> lidas = (List<Mensagem>) ManipulaMensagemXml.getInstancia().carregarXml(arquivo);

		assertEquals(2, lidas.size());
		for (int i = 0; i < 2; i++) {
			Mensagem esperada = i == 0 ? pedido : visita;
			Mensagem lida = lidas.get(i);
			assertEquals(esperada.getAssunto(), lida.getAssunto());
			assertEquals(esperada.getMensagem(), lida.getMensagem());
			assertEquals(esperada.getOrigem(), lida.getOrigem());
			assertEquals(esperada.getDestino(), lida.getDestino());
			assertEquals(esperada.getLoginDestinatarioEnvio(), lida.getLoginDestinatarioEnvio());
			assertEquals(esperada.getDataEnvio(), lida.getDataEnvio());
			assertEquals(esperada.getHoraEnvio(), lida.getHoraEnvio());
			assertEquals(esperada.getDataLeitura(), lida.getDataLeitura());
			assertEquals(esperada.getHoraLeitura(), lida.getHoraLeitura());
		}
	}

	/**
	 * Builds a message with the fixed origin vendedor1 and the same text as destination and login;
	 * envio is the send date.
	 */
	private static Mensagem mensagem(String assunto, String texto, String destino, Date envio) {
		Mensagem mensagem = new Mensagem();
		mensagem.setAssunto(assunto);
		mensagem.setMensagem(texto);
		mensagem.setOrigem("vendedor1");
		mensagem.setDestino(destino);
		mensagem.setLoginDestinatarioEnvio(destino);
		mensagem.setDataEnvio(envio);
		return mensagem;
	}

}
