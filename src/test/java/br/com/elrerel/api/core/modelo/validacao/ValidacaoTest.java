package br.com.elrerel.api.core.modelo.validacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.elrerel.api.core.sistema.Conversao;

import org.junit.Test;

/**
 * Máscara de CPF/CNPJ usada na busca de cliente gerenciado e no cadastro, e validação de e-mail
 * do envio do resumo do pedido.
 */
public class ValidacaoTest {

	@Test
	public void mascaraDeCpfECnpj() {
		assertEquals("123.456.789-01", CPFCNPJ.montarMascara("12345678901"));
		assertEquals("12.345.678/0001-95", CPFCNPJ.montarMascara("12345678000195"));
		assertEquals("12.345.678/0001-95", CPFCNPJ.montarMascara("12.345.678/0001-95"));
		assertEquals("01310-100", Conversao.formatarCep("01310100"));
		// Quantidade de dígitos que não é de CPF nem de CNPJ: o texto volta como veio.
		assertEquals("12345-6", CPFCNPJ.montarMascara("12345-6"));
		assertEquals("1234567890", Conversao.formatarCpf("1234567890"));
	}

	@Test
	public void email() {
		assertTrue(Email.Validar("compras@cliente.com.br"));
		assertFalse(Email.Validar("compras@cliente"));
		assertFalse(Email.Validar("compras cliente.com.br"));
		assertFalse(Email.Validar(null));
	}

}
