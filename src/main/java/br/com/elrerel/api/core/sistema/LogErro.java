package br.com.elrerel.api.core.sistema;

import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.PropriedadesJava;
import br.com.elrerel.api.core.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * Classe que gerencia gravações e arquivos de log
 * 
 */
public class LogErro {

	/**
	 * Grava o erro e o cabecário em um arquivo de log especificado pelo parâmetro <code>fileLog</code>.<br>
	 * <b>Obs.:</b> por padrão o parâmetro profundidadeCausa={@code 5}
	 * @param fileLog
	 * @param e
	 * @param loginUsuario
	 * @param adiconal
	 */
	public static void gravarErroEmLog(final String fileLog, final Throwable e, final String loginUsuario, final String adiconal) {
		// Five levels of getCause() are written after the main trace.
		gravarErroEmLog(fileLog, e, loginUsuario, adiconal, 5);
	}

	/**
	 * Grava o erro e o cabecário em um arquivo de log.
	 * @param fileLog
	 * @param e
	 * @param loginUsuario
	 * @param adiconal
	 * @param profundidadeCausa
	 */
	public static void gravarErroEmLog(final String fileLog, final Throwable e, final String loginUsuario, final String adiconal, final int profundidadeCausa) {
		// The file is opened in append mode. The entry is built in memory and written with one
		// call, so a failure while formatting writes nothing to the file.
		FileWriter fileWriter = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(os);
		try {
			fileWriter = new FileWriter(fileLog, true);
			// cria o cabeçalho do log, se houver.
			gravarCabecalho(loginUsuario, adiconal, ps);
			// Obtem o log do erro.
			gravarErro(e, profundidadeCausa, ps);
			ps.println();
			// escreve no arquivo a string.
			fileWriter.write(os.toString());
		} catch (final Exception e2) {
			// Exceptions while logging are printed to stderr and not rethrown to the caller.
			e2.printStackTrace();
		} finally {
			// Each closer catches its own errors, so the later closers still run.
			fecharFileWriter(fileWriter);
			fecharPrintStream(ps);
			fecharOutPutStream(os);
		}
	}

	/**
	 * Writes e's trace, then the extra errors of a SpaceExcecao, then up to profundidadeCausa
	 * causes. A null e writes only a marker line.
	 */
	public static void gravarErro(final Throwable e, final int profundidadeCausa, final PrintStream ps) {
		if (e != null) {
			// Obtem o log do erro.
			e.printStackTrace(ps);
			//grava erros adicionais, caso haja.
			gravarErrosAdicionais(e, ps);
			//Faz rastreio das causas;
			gravarCausas(e, profundidadeCausa, ps);
		} else {
			ps.println("Não houve exceção");
		}
	}

	/**
	 * Grava o cabecalho do erro.
	 * @param loginUsuario
	 * @param adiconal
	 * @param ps
	 */
	private static void gravarCabecalho(final String loginUsuario, final String adiconal, final PrintStream ps) {
		// Header layout is separator, timestamp, user, separator, blank line, then adiconal. A
		// null login or adiconal prints as "null".
		String dataGeração = Conversao.formatarData(new Date(), "dd/MM/yyyy HH:mm:ss");
		ps.print(getLinhaSeparador());
		ps.print(dataGeração);
		ps.print(" Usuario = " + loginUsuario);
		ps.println(getLinhaSeparador());
		ps.println();
		ps.println(adiconal);
	}

	public static void gravarCausas(final Throwable e, final int profundidadeCausa, final PrintStream ps) {
		if (profundidadeCausa > 0) {
			Throwable causa = e.getCause();
			// Walks at most profundidadeCausa levels and stops at the first null cause. Zero or a
			// negative value writes no causes.
			for (int i = 0; i < profundidadeCausa && causa != null; causa = causa.getCause(), i++) {
				gravarErro(ps, causa);
			}
		}
	}

	/**
	 * @param e
	 * @param ps
	 */
	private static void gravarErrosAdicionais(final Throwable e, final PrintStream ps) {
		// Only a SpaceExcecao carries extra errors. Each one is preceded by a blank line, as the
		// causes are.
		if (e instanceof SpaceExcecao && ((SpaceExcecao) e).isPossuiErrosAdicionais()) {
			for (Throwable t : ((SpaceExcecao) e).getErrosAdicionais()) {
				gravarErro(ps, t);
			}
		}
	}

	/**
	 * @param ps
	 * @param t
	 */
	private static void gravarErro(final PrintStream ps, final Throwable t) {
		ps.println();
		t.printStackTrace(ps);
	}

	private static String getLinhaSeparador() {
		// 70 NUL characters, each replaced by "_ ", give a 140-character separator.
		return new String(new char[70]).replace("\0", "_ ");
	}

	/**
	 * Fecha um objeto PrintStream
	 * @param printStream
	 */
	private static void fecharPrintStream(final PrintStream printStream) {
		if (printStream != null) {
			try {
				printStream.flush();
				printStream.close();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void fecharOutPutStream(final OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.flush();
			} catch (final IOException e) {
				e.printStackTrace();
			}
			try {
				outputStream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fecha um objeto FileWriter
	 * @param fileWriter
	 */
	private static void fecharFileWriter(final FileWriter fileWriter) {
		if (fileWriter != null) {
			try {
				fileWriter.flush();
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
			try {
				fileWriter.close();
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Retorna a string detalhada da {@code Throwable e}.
	 * @param e
	 * @return
	 */
	public static String getPrintStackTrace(final Throwable e) {
		// Returns a timestamp line plus the trace. A null e makes printStackTrace throw, which is
		// caught, so the result is null.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(os);
		String quebraLinha = PropriedadesJava.getSeparadorDeLinha();
		try {
			String dataGeração = Conversao.formatarData(new Date(), "dd/MM/yyyy HH:mm:ss");
			ps.print(dataGeração);
			ps.print(quebraLinha);
			e.printStackTrace(ps);
			return os.toString();
		} catch (final Exception e2) {
			e2.printStackTrace();
		} finally {
			fecharPrintStream(ps);
			fecharOutPutStream(os);
		}
		return null;
	}

	/**
	 * Messages are joined with a trailing " | ", e.g. "A | B | ". The throwable must be non-null
	 * when profundidadeCausa > 0, because getCause() is called on it.
	 */
	public static String getMensagemErros(final Throwable throwable, final int profundidadeCausa) {
		StringBuilder sb = new StringBuilder();
		addMensagem(throwable, sb);
		if (profundidadeCausa > 0) {
			Throwable causa = throwable.getCause();
			for (int i = 0; i < profundidadeCausa && causa != null; causa = causa.getCause(), i++) {
				addMensagem(causa, sb);
			}
		}
		return sb.toString();
	}

	/**
	 * @param throwable
	 * @param sb
	 */
	private static void addMensagem(final Throwable throwable, StringBuilder sb) {
		if (throwable != null) {
			// Messages rejected by StringUtil.isValida are skipped along with their separator.
			if (StringUtil.isValida(throwable.getMessage())) {
				sb.append(throwable.getMessage());
				sb.append(" | ");
			}
		}
	}
}
