/*
 * Runs one full import pass. It first unpacks every .pck archive in the import folder, then runs
 * six importers in a fixed order: load data, messages, return data, new app version, images, local
 * database backups. Each importer's log text is stored for the getters. Progress and unpack errors
 * go to an optional listener. When the load importer reports an updated database, static caches in
 * the pricing, client, product and order modules are cleared so they reload from the new data.
 */
package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;

import br.com.elrerel.api.core.sistema.ManipulacaoArquivo;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.FabricaGerentePedido;
import br.com.elrerel.fvandroid.controle.visao.ClienteModulo;
import br.com.elrerel.fvandroid.controle.visao.PedidoCadastro;
import br.com.elrerel.fvandroid.controle.visao.ProdutoModulo;
import br.com.elrerel.fvandroid.modelo.dominio.produto.FabricaPrecificacao;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;

import java.io.File;

public class Importacao {

	private static final String SENHA_PCK = null;
	
	/**
	 * Each importer is created once in the constructor with the same Context and is reused by
	 * every importar call on this instance.
	 */
	private ImportacaoMensagem importacaoMensagem = null;
	private ImportacaoRetorno importacaoRetorno = null;
	private ImportacaoCarga importacaoCarga = null;
	private ImportacaoAplicativo importacaoAplicativo = null;
	private ImportacaoImagem importacaoImagem = null;
	private ImportacaoBackupBancoLocal importacaoBackupBancoLocal = null;
	private ListenerImportacao listener = null;

	private Context context = null;

	/**
	 * Stay null until importarDados reaches the matching step, so after an exception the logs of
	 * later steps are still null.
	 */
	private String logRetorno = null;
	private String logCarga = null;
	private String logMensagem = null;
	private String logAplicativos = null;
	private String logImagens = null;
	private String logRestauracaoBackp = null;

	/**
	 * @param context usado para exibir mensagens de erro e nomes de arquivos 
	 */
	public Importacao(Context context) {
		super();

		importacaoMensagem = new ImportacaoMensagem(context);
		importacaoCarga = new ImportacaoCarga(context);
		importacaoRetorno = new ImportacaoRetorno(context);
		importacaoAplicativo = new ImportacaoAplicativo(context);
		importacaoImagem = new ImportacaoImagem(context);
		importacaoBackupBancoLocal = new ImportacaoBackupBancoLocal(context);

		this.context = context;
	}

	/**
	 * The cache clearing runs only if both earlier steps finish without throwing.
	 */
	public void importar() throws Exception{

		descompactarArquivos();

		importarDados();

		if (importacaoCarga.isBancoAtualizado())
			anularInstanciasEstaticas();
	}

	private void anularInstanciasEstaticas(){

		FabricaPrecificacao.anularInstancia();
		ClienteModulo.anularListaPesquisaCliente();
		ProdutoModulo.anularListasPesquisa();
		PedidoCadastro.anularGerentePedido();
		FabricaGerentePedido.anularInstancia();
	}

	private void descompactarArquivos() throws Exception {

		// Only archives matching FILTRO_ARQ_PCK are unpacked, and their contents go into the same
		// import folder the importers read afterwards.
		File[] arquivos = Arquivo.PASTA_IMPORTACAO.listFiles(Arquivo.FILTRO_ARQ_PCK);

		for (File filePck : arquivos){

			String nomeArquivoUsr = getNomeArquivoUsuario(filePck);

			// Unknown file names give a null label, shown here as an empty suffix.
			atualizarListener(context.getString(R.string.mensagem_descompactandoarquivo)+ (nomeArquivoUsr != null ? nomeArquivoUsr : ""));

			// A failed unpack is reported to the listener and the loop moves on to the next
			// archive instead of aborting the import.
			try{
				ManipulacaoArquivo.descompactarTodos(filePck, Arquivo.PASTA_IMPORTACAO, SENHA_PCK);
			}catch (Exception e) {

				String mensagemErro = e.getMessage() == null ? "" : e.getMessage();
				// The error message falls back to the raw file name when the file has no friendly
				// label.
				String nomeArquivo = nomeArquivoUsr != null ? nomeArquivoUsr : filePck.getName();

				atualizarListener(context.getString(R.string.mensagem_descompactandoarquivoerro)+ 
						nomeArquivo+ " ( "+ mensagemErro+ " )");
				
				e.printStackTrace();
			} finally {
				// The archive is deleted whether or not unpacking worked, so a broken package is
				// not retried on the next import.
				filePck.delete();
			}
		}
	}


	/**
	 * Steps run one after another; an exception in any importer stops the rest and propagates out
	 * of importar.
	 */
	private void importarDados() throws Exception {
		
		atualizarListener(context.getString(R.string.mensagem_importacao_dadosatualizacao));
		logCarga = importacaoCarga.importar();
		
		atualizarListener(context.getString(R.string.mensagem_importacao_dadosmensagens));
		logMensagem = importacaoMensagem.importar();
		
		atualizarListener(context.getString(R.string.mensagem_importacao_dadosretorno));
		logRetorno = importacaoRetorno.importar();
		
		atualizarListener(context.getString(R.string.mensagem_importacao_dadosnovaversao));
		logAplicativos = importacaoAplicativo.importar();
		
		atualizarListener(context.getString(R.string.mensagem_importacao_dadosimagens));
		logImagens = importacaoImagem.importar();
		
		atualizarListener(context.getString(R.string.mensagem_importacao_dadosbackup));
		logRestauracaoBackp = importacaoBackupBancoLocal.importar();
	}

	public String getLogCarga() {
		return logCarga;
	}

	public String getLogMensagem() {
		return logMensagem;
	}



	public String getLogRetorno() {
		return logRetorno;
	}

	public String getLogAplicativos() {
		return logAplicativos;
	}

	public String getLogImagens() {
		return logImagens;
	}

	public String getLogRestauracaoBackp() {
		return logRestauracaoBackp;
	}

	public ImportacaoBackupBancoLocal getImportacaoBackupBancoLocal(){
		return importacaoBackupBancoLocal;
	}

	/**
	 * With no listener set, status messages are dropped.
	 */
	private void atualizarListener(String msg){
		if (listener != null)
			listener.listener(msg);
	}

	public void setListener(ListenerImportacao listener){
		this.listener = listener;
	}

	/**
	 * Receives a status text before each unpack and before each import step.
	 */
	public interface ListenerImportacao{
		public void listener(String status);
	}

	/**
	 * Maps known package names to localized labels; any other name returns null.
	 */
	private String getNomeArquivoUsuario(File file){
		String arquivo = null;

		if ("carga.pck".equals(file.getName()))
			arquivo = context.getString(R.string.texto_atualizacao);
		else if ("mensagem.pck".equals(file.getName()))
			arquivo = context.getString(R.string.texto_mensagem);
		else if ("viking_android.apk".equals(file.getName()))
			arquivo = context.getString(R.string.texto_novaversao);
		else if ("retorno.pck".equals(file.getName()))
			arquivo = context.getString(R.string.texto_retorno);

		return arquivo;
	}

}
