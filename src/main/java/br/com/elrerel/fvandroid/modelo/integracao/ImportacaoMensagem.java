package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;

import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.ManipulaMensagemXml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fabrica de messagens passa um xml pelo metodo extrair e gera uma mensagem com erro ou sucesso.
 *
 */
public class ImportacaoMensagem {

	/**
	 * Its own line break, unlike the other importers, which use PropriedadeSistema.QUEBRA_LINHA.
	 */
	private final String QUEBRA_LINHA = "\r\n";
	
	private Context context = null;
	private GenericDAO<IPersistent> daoLoc = null;

	private StringBuffer sbLogMensagem = null;

	public ImportacaoMensagem(Context context) {
		this.context = context;
		this.daoLoc = BD_Loc.getInstancia().getDao();
		sbLogMensagem = new StringBuffer();
	}

	/**
	 * Importa arquivo XMl
	 */
	public String importar() {
		//seleciona a lista de XML na pasta de importacao
		File[] mensagensFile = Arquivo.PASTA_IMPORTACAO.listFiles(Arquivo.FILTRO_ARQ_MENSAGEM);
		List<Mensagem> mensagems = new ArrayList<Mensagem>();
		List<File> arquivosLidos = new ArrayList<File>();

		//percorre cada arquivo passando pelo método extrair() e add na lista auxliar
		for (File fileMsg : mensagensFile) {
			List<Mensagem> mensagemsAUX = null;
			try {
				// extrair already logs the parse error, so here it is only printed; the file is
				// still deleted below.
				mensagemsAUX = extrair(fileMsg);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			try {
				// Messages from all files are collected and written in one insert after the loop.
				if(mensagemsAUX != null && mensagemsAUX.size() > 0) {
					mensagems.addAll(mensagemsAUX);
					arquivosLidos.add(fileMsg);
				} else
                //deleta o arquivo
				fileMsg.delete();
			} catch (Exception e) {
				e.printStackTrace();
				String s = (e.getMessage() == null ? "" : e.getMessage());
				gerarLogUsuario(context.getString( R.string.alerta_importacao_mensagemerroarquivo) + " ( "+s+" )");
			}
		}

		//Faz uma insersão em masa
		if(mensagems.size() > 0){
			try {
				// Files holding messages are deleted only after this insert succeeds, so a failed
				// insert leaves them in the folder to be imported again.
				daoLoc.insert(mensagems, null);
				for (File arquivoLido : arquivosLidos)
					arquivoLido.delete();
				// The count covers all files, e.g. three files with two messages each report 6.
				gerarLogUsuario(context.getString(R.string.mensagem_importacao_mensagemsucesso, mensagems.size()));
			} catch (Exception e) {
				gerarLogUsuario(context.getString(R.string.alerta_importacao_mensagemerrobanco));
				e.printStackTrace();
			}
		}
		return sbLogMensagem.toString();
	}

	/**
	 *  Retorna uma lista de Mensagens do arquivo e registra no log se o arquivo tem erros
	 */
	@SuppressWarnings("unchecked")
    private List<Mensagem> extrair(File xmlFile) throws Exception {
		try {
			// The cast is unchecked; element types are only checked when the list is read.
			return  (List<Mensagem>) ManipulaMensagemXml.getInstancia().carregarXml(xmlFile);
		} catch(Exception e) {
			String s = (e.getMessage() == null ? "" : e.getMessage());
			gerarLogUsuario(context.getString( R.string.alerta_importacao_mensagemerroarquivo) + " ( "+s+" )");
			// Rethrown after logging so the caller gets no list and adds nothing for this file.
			throw e;
		}
	}

	private void gerarLogUsuario(String mensagem) {
		if(mensagem != null && mensagem.length() > 0){
			sbLogMensagem.append(mensagem);
			sbLogMensagem.append(QUEBRA_LINHA);
		}
	}
}
