package br.com.elrerel.api.core.sistema;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Holds the INI as trimmed, non-blank lines. A section's entries are the lines after its "[name]"
 * header, up to the next line starting with "[".
 */
public class ManipulaIni {

	/**
	 * Values under this key in sections starting with Data are stored encrypted, wrapped in "$$".
	 */
	public static final String CHAVE_DATA_PASSWD = "PASSWD";

	private List<String> linhasArquivo = new ArrayList<String>();

	private File fileIni;

	/**
	 * Monta a lista de sessões e atributos a partir do arquivo especificado por <code>fileIni</code>.
	 * @param fileIni
	 */
	public ManipulaIni(File fileIni) {
		super();
		this.fileIni = fileIni;
		// Order matters. The lines must be loaded before validation, which rewrites the file once
		// if any step changed a line.
		extrairStringsFileIni();
		validarArquivo();
	}

	/**
	 * Adiciona na lista de linhas do arquivo <code>linhasArquivo</code> a representação textual do Ini.
	 */
	private void extrairStringsFileIni() {

		Scanner entrada = null;

		try {
			// A missing file is only reported on stderr, and linhasArquivo is left empty.
			if (!this.fileIni.exists()) {
				System.err.println("O arquivo " + fileIni.getAbsolutePath() + " Não existe");
				return;
			}
			entrada = new Scanner(fileIni);
			linhasArquivo = new ArrayList<String>();
			while (entrada.hasNextLine()) {
				// Lines are trimmed and blank lines dropped, so a rewrite loses the original blank
				// lines and indentation.
				String linha = entrada.nextLine().trim();
				if (linha != null && !linha.isEmpty()) {
					linhasArquivo.add(linha);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (entrada != null) {
				entrada.close();
			}
		}
	}

	/**
	 * Efetua as validações necessárias para manter o arquivo Ini funcionando de acordo com o propósito definido.
	 */
	private void validarArquivo() {
		boolean reescreverPorCausaSessoes = tratarSessoes();
		boolean reescreverPorCausaSenha = tratarSenhasData();
		boolean reescreverPorCausaExecutavel = tratarValorExecutavel();
		if (reescreverPorCausaSenha || reescreverPorCausaSessoes || reescreverPorCausaExecutavel) {
			escreverListaNoArquivo(fileIni, linhasArquivo);
		}
	}

	/**
	 * Garante que a sintaxe de uma sessão no Ini está correta.
	 * @return se houve alteração ou não da lista de strings.
	 */
	private boolean  tratarSessoes() {
		boolean reescrever = false;
		for (String linha : linhasArquivo) {
			// A line with only one bracket is completed as a header, e.g. "[Data" becomes
			// "[Data]".
			if ((linha.startsWith("[") || linha.endsWith("]")) && !isSemanticaSessaoValida(linha)) {
				int indeceSessao = getIndece(linha);
				linha = tratarSemanticaSessao(linha);
				atualizarLinha(indeceSessao, linha);
				reescrever = true;
			}
		}
		return reescrever;
	}

	/**
	 * Garante que o campo "EXECUTAVEL" sessão "General" esteja com a informação correta, de acordo
	 * com a sessão "Data".
	 * @return
	 */
	private boolean tratarValorExecutavel() {
		boolean reescrever = false;
		String executavel = getValor("Data", "EXECUTAVEL");
		String executavelGeneral = getValor("General", "EXECUTAVEL");
		// Copies only when General lacks the key. An existing General value is kept.
		if (executavel != null && executavelGeneral == null) {
			setValor("General", "EXECUTAVEL", executavel);
			reescrever = true;
		}
		return reescrever;
	}

	/**
	 * Criptografa a senha da Data definida pelo atributo {@code PASSWD}.
	 * @return se houve alteração ou não da lista de strings.
	 */
	public boolean tratarSenhasData() {
		boolean reescreverIni = false;
		// Matches every section whose name starts with Data, ignoring case, e.g. "[Data]" and
		// "[DATA2]".
		List<String> sessoesData = getSessoesIniciam("Data");
		for (String sessao : sessoesData) {
			String senha = getValor(sessao, CHAVE_DATA_PASSWD);
			// Values already wrapped in "$$" are left alone, so a second run does not encrypt
			// again.
			if (senha != null && !senha.isEmpty() && !senhaDataCriptografada(senha)) {
				try {
					senha = Criptografia.criptografar86(senha, 33);
					senha = "$$" + senha + "$$";
					int indeceAtributo = getIndece(sessao, CHAVE_DATA_PASSWD);
					if (indeceAtributo >= 0) {
						atualizarLinha(indeceAtributo, CHAVE_DATA_PASSWD + "=" + senha);
						reescreverIni = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return reescreverIni;
	}

	public String getValor(String sessao, String chave) {
		String s = tratarSemanticaSessao(sessao);
		List<String> lista = getAtributosSessao(s);
		if (lista != null) {
			for (String line : lista) {
				// Keys match ignoring case, only at line start and only with "=" right after. The
				// value is the untrimmed rest of the line, e.g. "passwd=abc" gives "abc".
				if (line.toUpperCase().indexOf(chave.toUpperCase() + "=") == 0) {
					return line.substring(chave.length() + 1);
				}
			}
		}
		return null;
	}

	/**
	 * Se existir atributo (item) correspondente a <code>chave</code> ele será atualizado;
	 * caso contrário irá inserir atributo (item) com valor especificado na respectiva sessão.
	 * @param sessao
	 * @param chave
	 * @param valor
	 */
	public void setValor(String sessao, String chave, String valor) {
		String s = tratarSemanticaSessao(sessao);
		List<String> listaAtributos = getAtributosSessao(s);
		if (listaAtributos != null) {
			// A section's lines are contiguous, so entry i of a section is at header index + 1 +
			// i.
			int idxSessao = getIndece(s) + 1;
			int tamanhoLista = listaAtributos.size();
			// sessão sem atributos: insere logo abaixo do cabeçalho
			if (tamanhoLista == 0) {
				linhasArquivo.add(idxSessao, chave + "=" + valor);
			}
			for (String linha : listaAtributos) {
				int idxLinha = listaAtributos.indexOf(linha);
				if (linha.toUpperCase().startsWith(chave.toUpperCase() + "=")) {
					atualizarLinha(idxSessao + idxLinha, chave + "=" + valor);
					break;
				} else if (idxLinha == tamanhoLista - 1) {
					// The key was not found, so the entry is added after the section's last line.
					linhasArquivo.add(idxSessao + tamanhoLista, chave + "=" + valor);
				}
			}
		} else {
			// Unknown section: the header and the entry are appended at the end of the file.
			linhasArquivo.add(s);
			linhasArquivo.add(chave + "=" + valor);
		}
		// Every call persists the whole file immediately.
		escreverListaNoArquivo(fileIni, linhasArquivo);
	}

	public static void escreverListaNoArquivo(File fileIni, List<String> linhasArquivo) {
		OutputStream os = null;
		BufferedWriter bw = null;
		try {
			os = new FileOutputStream(fileIni);
			OutputStreamWriter osw = new OutputStreamWriter(os);
			bw = new BufferedWriter(osw);

			for (String linha : linhasArquivo) {
				// A blank line precedes each header, and the last line gets no trailing newline.
				// Text uses the platform default charset.
				if (linha.startsWith("[") && linha.endsWith("]")) {
					bw.newLine();
				}
				bw.write(linha);

				if (linhasArquivo.indexOf(linha) < linhasArquivo.size() - 1) {
					bw.newLine();
				}
			}
		} catch (IOException e) {
			// The file is already truncated: the caller must not go on as if it were written.
			e.printStackTrace();
			throw new IllegalStateException(e);
		} finally {
			if (bw != null) {
				try {
					bw.flush();
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new IllegalStateException(e);
				}
			}
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Atualiza o conteúdo em uma unica posição da lista de linhas.
	 * @param indice
	 * @param linha
	 */
	private void atualizarLinha(int indice, String linha) {
		linhasArquivo.set(indice, linha);
	}

	/**
	 * @param sessao
	 * @param chave
	 * @return o índice do item; se a sessão não existir ou não tiver atributos, -1.
	 */
	public int getIndece(String sessao, String chave) {
		String s = tratarSemanticaSessao(sessao);
		// Returns an absolute index into linhasArquivo, not one relative to the section.
		int indeceInicioAtributosSessao = getIndece(s) + 1;
		int indeceAtributo = 0;
		List<String> aux = getAtributosSessao(s);
		if (aux != null && aux.size() != 0) {
			for (int i = 0; i < aux.size(); i++) {
				String linha = aux.get(i);
				if (linha.toUpperCase().startsWith(chave.toUpperCase() + "=")) {
					indeceAtributo = i;
					break;
				}
			}
			return indeceAtributo + indeceInicioAtributosSessao;
		} else {
			return -1;
		}
	}

	/**
	 * @param sessao
	 * @return Se encontrado retornará o indice da sessão, caso contrário -1
	 */
	private int getIndece(String sessao) {
		// Exact, case-sensitive match against the whole header line, brackets included.
		return linhasArquivo.indexOf(sessao);
	}

	/**
	 * Se o <code>indece</code> for inválido, o resultado será {@code null}.
	 * @param indece
	 * @return
	 */
	private String getLinha(int indece) {
		// Only the upper bound is checked. Callers pass non-negative indexes.
		return linhasArquivo.size() > indece ? linhasArquivo.get(indece) : null;
	}

	/**
	 * Será considerado como sessão qualquer partição que se iniciar com os caractere representado por <code>iniciaCom</code>, desconsiderando as letras maiúsculas.
	 * @see String#toUpperCase()
	 * @param iniciaCom
	 * @return
	 */
	public List<String> getSessoesIniciam(final String iniciaCom) {
		List<String> sessoes = new ArrayList<String>();
		// Brackets are stripped and "[" is prepended, so "Data", "[Data" and "[Data]" all become
		// the prefix "[Data".
		String s = "[" + iniciaCom.replace("[", "").trim().replace("]", "").trim();
		for (String linha : linhasArquivo) {
			if (linha.toUpperCase().startsWith(s.toUpperCase())) {
				sessoes.add(linha);
			}
		}
		return sessoes;
	}

	/**
	 * @param sessao
	 * @return Todas as linhas abaixo da sessão especificada até encontrar a próxima sessão válida.
	 */
	private List<String> getAtributosSessao(String sessao) {
		int idx = getIndece(tratarSemanticaSessao(sessao));
		if (idx >= 0) {
			List<String> list = new ArrayList<String>();
			// A section ends at the next line starting with "[" or at the end of the list.
			for (int i = idx + 1; i < linhasArquivo.size() && getLinha(i).indexOf("[") != 0; i++) {
				list.add(getLinha(i));
			}
			return list;
		}
		return null;
	}

	/**
	 * @param senha
	 * @return true se a senha já se apresenta criptografada (está entre $$)
	 */
	private boolean senhaDataCriptografada(String senha) {
		return senha.startsWith("$$") && senha.endsWith("$$");
	}

	private boolean isSemanticaSessaoValida(String sessao) {
		return sessao.startsWith("[") && sessao.endsWith("]");
	}

	private String tratarSemanticaSessao(String sessao) {
		if (!sessao.startsWith("[")) {
			sessao = "[" + sessao;
		}
		if (!sessao.endsWith("]")) {
			sessao = sessao + "]";
		}
		return sessao;
	}
}
