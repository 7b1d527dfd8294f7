package br.com.elrerel.fvandroid.modelo.propriedade;

import static org.junit.Assert.assertEquals;

import br.com.elrerel.api.core.propriedade.Propriedade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Mensagens das regras de venda lidas pelo nome ("texto.desconto.de" é R.string.texto_desconto_de),
 * pela Propriedade base como o GerentePedido e a PromocaoVenda a recebem.
 */
@RunWith(RobolectricTestRunner.class)
public class PropriedadeTest {

	@Test
	public void leMensagemPorNome() {
		Propriedade propriedade = br.com.elrerel.fvandroid.modelo.propriedade.Propriedade.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("Desconto de", propriedade.getMensagem("texto.desconto.de"));
		assertEquals("Cliente 15 - Mercado Central sem endereço cadastrado",
				propriedade.getMensagem("alerta.pedido.cliente.semendereco", "15 - Mercado Central"));
		assertEquals("", propriedade.getMensagem("texto.que.nao.existe"));
	}

}
