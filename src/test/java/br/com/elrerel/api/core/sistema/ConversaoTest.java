/*
 * Pins the text formats of Conversao used by screens and fixed-width export files, and checks that
 * parsing the text gives the number, date or null back.
 */
package br.com.elrerel.api.core.sistema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Formatos da Conversao como as telas e os arquivos de exportação os usam, e a leitura de volta.
 */
public class ConversaoTest {

	@Test
	public void valoresDaTela() {
		// Dinheiro com 2 casas, quantidade com 3; o texto de um campo volta ao mesmo número.
		assertEquals("7.50", Conversao.formatarValor2(3 * 2.5));
		// The thousandths digit 5 rounds up here: 1234.565 becomes 1234.57.
		assertEquals("1234.57", Conversao.formatarValor2(1234.565));
		assertEquals("2.500", Conversao.formatarValor3(2.5));
		assertEquals("0.8333", Conversao.formatarValor(10.0 / 12, 4));
		// The result is the complement as a percent: 0.85 gives 15.
		assertEquals("15", Conversao.convertePorcentagem(0.85));
		// TRUNCA cuts the extra digit, so 2.999 gives 2,99 and not 3,00, written with the given
		// comma.
		assertEquals("2,99", TipoArredondamento.TRUNCA.toString(2.999, 2, ','));
		assertEquals(12.5, Conversao.converterStringParaDouble(Conversao.formatarValor2(12.5)), 0);
		assertEquals(12.5, Conversao.converterStringParaDouble("12,5"), 0);
		assertEquals(0.83, Conversao.arredondar(0.025 * 33.34, 2), 0);
		assertEquals(2.99, Conversao.truncar(2.999, 2), 0);
	}

	@Test
	public void campoVazioValeZeroETextoInvalidoFalha() {
		// Empty and blank fields read as 0, while non-numeric text throws NumberFormatException.
		assertEquals(0, Conversao.converterStringParaDouble(""), 0);
		assertEquals(0, Conversao.converterStringParaDouble("  "), 0);
		try {
			Conversao.converterStringParaDouble("abc");
			fail("texto não numérico deveria falhar");
		} catch (NumberFormatException esperado) {
		}
	}

	@Test
	public void camposDeLarguraFixaDaExportacao() {
		// Casas decimais implícitas, lidas de volta como na ImportacaoRetorno (valor / 100).
		String preco = Conversao.formatarZeroEsquerda(12.5, 10, 2);
		// 12.5 with two implied decimals is 1250, zero-padded to 10 characters.
		assertEquals("0000001250", preco);
		assertEquals(12.5, Double.parseDouble(preco) / 100D, 0);
		// With three implied decimals, 12.5 becomes 12500.
		assertEquals("0000012500", Conversao.formatarZeroEsquerda(12.5, 10, 3));
		// The minus sign takes the first of the 10 positions, leaving 9 digits for 300.
		assertEquals("-000000300", Conversao.formatarZeroEsquerda(2.0 - 5.0, 10, 2));
		assertEquals(-3.0, Double.parseDouble(Conversao.formatarZeroEsquerda(-3.0, 10, 2)) / 100D, 0);
		assertEquals("00000000012345", Conversao.formatarZeroEsquerda(123.45, 14, 2));
		assertEquals("000042", Conversao.formatarZeroEsquerda(42, 6));
		assertEquals("abc  ", Conversao.formatarEspacoDireita("abc", 5));
		// Null gives only spaces, and longer text is cut to the width.
		assertEquals("     ", Conversao.formatarEspacoDireita(null, 5));
		assertEquals("abcde", Conversao.formatarEspacoDireita("abcdefgh", 5));
		// With true, the newline becomes a space: 13 characters plus 2 padding spaces make 15.
		assertEquals("linha1 linha2  ", Conversao.formatarEspacoDireita("linha1\nlinha2", 15, true));
	}

	@Test
	public void datas() {
		// Calendar months start at 0, hence the MARCH constant; 5 March 2014 is a Wednesday, which
		// the last assertion checks.
		Date data = new GregorianCalendar(2014, Calendar.MARCH, 5, 14, 30, 15).getTime();
		assertEquals("05/03/2014", Conversao.formatarDataDDMMAAAA(data));
		assertEquals("14:30:15", Conversao.formatarDataHHMMSS(data));
		assertEquals("05/03/2014 14:30", Conversao.formatarDataHora(data));
		assertEquals("20140305", Conversao.formatarDataAAAAMMDD(data));
		assertEquals("2014-03-05", Conversao.formatarDataBDAAAAMMDD(data));
		assertEquals("", Conversao.formatarData(null, "dd/MM/yyyy"));
		assertEquals(new GregorianCalendar(2014, Calendar.MARCH, 5).getTime(), Conversao.converterStringParaDate("05/03/2014", "dd/MM/yyyy"));
		// Text that does not match the pattern gives null instead of throwing.
		assertNull(Conversao.converterStringParaDate("5 de março", "dd/MM/yyyy"));
		// Dia da agenda em milissegundos mais a hora de início.
		assertEquals(new GregorianCalendar(2014, Calendar.MARCH, 5, 8, 0).getTime(), Conversao.converterDate(data.getTime(), "08:00"));
		// An empty hour also gives null.
		assertNull(Conversao.converterDate(data.getTime(), ""));
		assertTrue(Conversao.compararPeriodoValido("08:00", "18:00", "HH:mm"));
		assertFalse(Conversao.compararPeriodoValido("18:00", "08:00", "HH:mm"));
		// The later date comes first: 31 January to 14 February is 14 days.
		assertEquals(14, Conversao.calcularDiasEntre(new GregorianCalendar(2014, Calendar.FEBRUARY, 14).getTime(), new GregorianCalendar(2014, Calendar.JANUARY, 31).getTime()));
		assertEquals(Calendar.WEDNESDAY, Conversao.obterDiaSemana(data));
	}

}
