/*
 * Builds one outbound batch from records waiting to be transmitted. Clients, orders with their
 * items and kits, mail messages, competitor price quotes, negative visits with their events and
 * reasons, financial occurrences and client contact changes each go to their own file in
 * Arquivo.PASTA_EXPORTACAO, named after one unique numeric id. gerarArquivoExportacao runs the
 * sequence, packs whatever part files exist into one .pck archive, can add a packed copy of the
 * local database, and returns the archive names for upload. The writers append to the shared sbLog
 * buffer, and the order writer also records order numbers in pedidosExportados. After a successful
 * upload the caller runs the atualizar methods to flag records as sent, and
 * atualizarPedidosEnvioSucesso reads the list filled during generation, so it must follow
 * gerarArquivoExportacao on the same instance.
 */
package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.ManipulacaoArquivo;
import br.com.elrerel.api.core.sistema.Numeracao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.OcorrenciaTelemarketing;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaMotivo;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.AlteraContatoCli;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Referencia;
import br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente.CotacaoConcorrente;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencialOcorrencia;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.KitPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.ManipulaMensagemXml;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Nothing clears pedidosExportados, sbLog or the two order flags, so they keep accumulating for as
 * long as one instance is reused.
 */
public class Exportacao {
	/**
	 * Arquivo (handle) de pedidos com os pedidos a serem transmitidos.
	 */
	private PrintWriter outPedido = null;
	
	/**
	 * Arquivo (handle) de clientes com os clientes a serem transmitidos.
	 */
	private PrintWriter outCliente = null;
	
	/**
	 * Progress and error messages for the whole run; gerarLog puts PropriedadeSistema.QUEBRA_LINHA
	 * before every entry, and getLog returns the text.
	 */
	private StringBuffer sbLog = null;
	
	/**
	 * Used only to resolve the string resources that are written to the log.
	 */
	private Context context = null;
	
	/**
	 * Set only when the order file loop finishes without an outer exception; stays false when
	 * there were no orders or no items to export.
	 */
	private boolean geradoExportacaoPedido = false;
	/**
	 * Set by atualizarPedidosEnvioSucesso; isPedidosExportadoComSucesso needs both this flag and
	 * geradoExportacaoPedido.
	 */
	private boolean pedidoExportadoSucesso = false;
	/**
	 * Numbers of the orders actually written to the .dpv file, meaning orders that had items and
	 * raised no error; atualizarPedidosEnvioSucesso limits its update to these.
	 */
	private List<Integer> pedidosExportados = new ArrayList<Integer>();
	
	/**
	 * The log buffer starts empty here; the context must stay valid for resource lookups
	 * throughout the run.
	 */
	public Exportacao(Context context){
		this.context = context;
		this.sbLog = new StringBuffer();
	}
	
	/**
	 * Returns the upload names. The list is empty when nothing was pending and no backup was
	 * requested, and the method returns null when any step threw. A failure in the client part,
	 * the message part or the order part outside a single order reaches the catch below, which
	 * aborts the run and passes every file reference to Arquivo.excluirFileESubs. A failure in the
	 * quote, visit, financial occurrence or contact part is caught inside its writer, which logs
	 * it and returns null, so only that part is left out.
	 */
	public List<String> gerarArquivoExportacao(GenericDAO<IPersistent> retaguarda, boolean enviarBackutBancoLocal) throws Exception {
		Integer idArquivo = 0;
		List<String> arquivosUpload = new ArrayList<String>();
		
		File filePck = null;
		File fileClientes = null;
		File filePedidos = null;
		File fileMensagem = null;
		File fileCotacao = null;
		File fileVisitasNegativadas = null;
		File fileOcorrenciaFinanceiro = null;
        	File fileBackupBDPck = null;
        	File fileAlteraContatoCliente = null;
        	
		try {			
			// One id names every file in the batch. With id 123 the parts are 123.dcv, 123.dpv,
			// 123.dmv, 123.dcc, 123.dvn, 123.dof and 123.dac, and the first line of each text part
			// reads PTOSPACKDB-123.PDB.
			idArquivo = Numeracao.ObterNumeracaoUnica();
			
			// The client and order File objects are built before their writers run, so they are
			// never null. Their writers create nothing when no records are pending, so the
			// exists() checks below decide whether these files hold data.
			fileClientes = new File(Arquivo.PASTA_EXPORTACAO,idArquivo + ".dcv");
			exportarClientes(idArquivo , retaguarda);
			
			filePedidos = new File(Arquivo.PASTA_EXPORTACAO,idArquivo + ".dpv");
			exportarPedidos(idArquivo, retaguarda);
            
            // The remaining writers return their file or null. Null means nothing was pending or,
            // for the writers that catch their own errors, that the part failed.
            fileMensagem = exportarMensagens(idArquivo, retaguarda);
            
            fileCotacao = exportarCotacoes(idArquivo, retaguarda);
            
            fileVisitasNegativadas = exportarVisitasNegativadas(idArquivo, retaguarda);
            
            fileOcorrenciaFinanceiro = exportarOcorrenciasFinanceiro(idArquivo, retaguarda);
            fileAlteraContatoCliente = this.exportacaoAlteracaoContatoCliente(idArquivo);
			
	        // The archive is created only when at least one part file exists; with id 123 it is
	        // ptospackdb-123.pck.
	        filePck = new File(Arquivo.PASTA_EXPORTACAO, "ptospackdb-" + idArquivo + ".pck");
	        
	        // Compacta os arquivos gerados juntos num arquivo PCK.
	        if (filePedidos != null && filePedidos.exists() ||
	        	fileClientes != null && fileClientes.exists() ||
	        	fileMensagem != null && fileMensagem.exists() ||
	        	fileCotacao != null && fileCotacao.exists() ||
	        	fileVisitasNegativadas != null && fileVisitasNegativadas.exists() || 
	        	fileOcorrenciaFinanceiro != null && fileOcorrenciaFinanceiro.exists() ||
	        	fileAlteraContatoCliente != null && fileAlteraContatoCliente.exists()){
	        		
				// All seven part references are passed, including null ones and files that were
				// never written.
				ManipulacaoArquivo.compactarTodos(filePck, filePedidos, fileClientes, fileMensagem, fileCotacao, fileVisitasNegativadas, 
						fileOcorrenciaFinanceiro, fileAlteraContatoCliente);
				
				// getName keeps only the file name, for example ptospackdb-123.pck, so the
				// returned list holds names relative to Arquivo.PASTA_EXPORTACAO, not full paths.
				arquivosUpload.add(filePck.getName());
				
				this.gerarLog(context.getString(R.string.mensagem_exportacao));
			}
	        
			// The database backup is a separate archive and a separate upload entry, and it is
			// produced even when no data part existed.
			if(enviarBackutBancoLocal){
				fileBackupBDPck = this.exportarBancoDadosLocal(enviarBackutBancoLocal, idArquivo);
				if (fileBackupBDPck != null && fileBackupBDPck.exists()){
					arquivosUpload.add(fileBackupBDPck.getName());
					this.gerarLog(context.getString(R.string.mensagem_exportacao_bd_local));
				}
			}
			
			// This line runs only when no earlier step threw, so a failed run leaves the contact
			// changes pending for a later batch.
			if (fileAlteraContatoCliente != null){
				AlteraContatoCli.alteraContatosEnviados();
			}
		}catch(Exception e){
			idArquivo = 0;
			Arquivo.excluirFileESubs(fileClientes);
			Arquivo.excluirFileESubs(filePedidos);
			Arquivo.excluirFileESubs(fileMensagem);
			Arquivo.excluirFileESubs(fileCotacao);
			Arquivo.excluirFileESubs(fileVisitasNegativadas);
			Arquivo.excluirFileESubs(fileOcorrenciaFinanceiro);
			Arquivo.excluirFileESubs(filePck);
			Arquivo.excluirFileESubs(fileBackupBDPck);
			Arquivo.excluirFileESubs(fileAlteraContatoCliente);
			
			String msgErro = e.getMessage() == null ? "" : e.getMessage();
			this.gerarLog(context.getString(R.string.mensagem_exportacao_erro) + msgErro);
			e.printStackTrace();
			// Returning null instead of an empty list lets the caller tell a failed run from one
			// with nothing to send. The log gets the exception message, or an empty string when
			// the exception has none.
			arquivosUpload = null;
		}
		
		return arquivosUpload;
	}

    /**
     * Copia e compacta o banco local para envio; a conexão é reiniciada ao final.
     * @param enviarBackutBancoLocal indica se deve fazer o backup.
     * @param idArquivo id do arquivo a ser criado na exportação.
     * @return arquivo compactado ou null.
     */
    private File exportarBancoDadosLocal(boolean enviarBackutBancoLocal, Integer idArquivo)
            throws Exception {
        File fileBDLocal;
        File fileBDLocalBKP = null;
        File arquivoCompactadoBDLocal = null;

        try{
            if (enviarBackutBancoLocal){
                // The local connection is closed before the database file is copied and is
                // reopened in the finally block, whether the copy and packing succeeded or not.
                BD_Loc.getInstancia().disconnect();

                fileBDLocal = new File(Arquivo.NOME_ARQUIVO_BANCO_LOCAL);
                // With id 123 the copy is viking_loc123.db and the archive is viking_loc123.pck,
                // both in the export folder; after success the uncompressed copy stays there next
                // to the archive.
                String nomeArquivoBKP = "viking_loc" + idArquivo + ".db";
                fileBDLocalBKP = new File(Arquivo.PASTA_EXPORTACAO, nomeArquivoBKP);

                Arquivo.verificarECriarArquivo(fileBDLocalBKP);

                ManipulacaoArquivo.copiar(fileBDLocal, fileBDLocalBKP, true);

                String nomeArquivoCompactado = "viking_loc" + idArquivo + ".pck";
                arquivoCompactadoBDLocal = new File(Arquivo.PASTA_EXPORTACAO, nomeArquivoCompactado);
                // Only the copy is packed, never the live database file.
                ManipulacaoArquivo.compactarTodos(arquivoCompactadoBDLocal, new File[] { fileBDLocalBKP });
            }
        }catch (Exception e){
            // A failed copy or pack removes the partial copy and rethrows the exception, so the
            // catch in gerarArquivoExportacao discards the rest of the batch and returns null.
            Arquivo.excluirFileESubs(fileBDLocalBKP);
            throw e;
        }finally{
            if (enviarBackutBancoLocal){
                BD_Loc.getInstancia().restart();
            }
        }
        // Null when no backup was requested; the caller also checks exists() before adding the
        // file to the upload list.
        return arquivoCompactadoBDLocal;
    }
    
    /**
     * Exportar Ocorrências do financeiro para envio.
     * @param idArquivo id do arquivo atual.
     * @return arquivo criado com os dados de ocorrencias carregados.
     */
	private File exportarOcorrenciasFinanceiro(Integer idArquivo, GenericDAO<IPersistent> retaguarda) {
		PrintWriter outOcorrencias = null;
		File arqOcorrencias = null;
		
		// The query runs outside the try, so an exception from recuperarTransmir propagates to
		// gerarArquivoExportacao and aborts the run instead of being logged here.
		List<FinanceiroGerencialOcorrencia> ocorrencias =
				FinanceiroGerencialOcorrencia.recuperarTransmir();
		
		try {
			// A null or empty list skips the file entirely; the method then returns null without
			// logging anything.
			if (ListUtil.isValida(ocorrencias)){
				String nomeArquivo =  idArquivo + ".dof";
				arqOcorrencias = new File(Arquivo.PASTA_EXPORTACAO, nomeArquivo);
				
				outOcorrencias = br.com.elrerel.api.core.util.Arquivo.getNewPrintWriterPadraoWindows(arqOcorrencias);
				// Each text part starts with the storage-name header, followed here by one type-1
				// line per occurrence.
				this.gravarLinhaTxt(outOcorrencias, getNomeArquivoArmazenamento(idArquivo));
				
				for(FinanceiroGerencialOcorrencia financeiroGerencialOcorrencia : ocorrencias){
					String linha = this.gerarLinhaOcorreciaFinanceiro(financeiroGerencialOcorrencia);
					
					this.gravarLinhaTxt(outOcorrencias, linha);
				}
				
				// The writer is flushed before the return, and the finally block still closes it
				// after the return value is set.
				outOcorrencias.flush();
				this.gerarLog(context.getString(R.string.mensagem_exportacao_ocorreciaFinanceiro, ocorrencias.size()));
				return arqOcorrencias;
			}
		} catch (Exception e) {
			// A failure while writing deletes the partial .dof file and returns null, so only this
			// part drops out of the batch.
			String msgErro = e.getMessage() == null ? "" : e.getMessage();
			if (arqOcorrencias != null)
				arqOcorrencias.delete();
			this.gerarLog(context.getString(R.string.mensagem_exportacao_ocorreciaFinanceiroerro) + " " + msgErro);
		}finally{
			if (outOcorrencias != null)
				outOcorrencias.close();
		}
		
		return null;
	}

	/**
	 * Builds a type-1 record. It holds the occurrence, collaborator and sequential codes at width
	 * 10, the user padded to 15, the registration date and time, the rescheduling date, the
	 * received value with 2 decimals, and the observation at width 200.
	 */
	private String gerarLinhaOcorreciaFinanceiro(FinanceiroGerencialOcorrencia ocorrencia) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(1);
		buffer.append(Conversao.formatarZeroEsquerda(ocorrencia.getOcorrenciaCodigo(), 10));
		buffer.append(Conversao.formatarEspacoDireita(ocorrencia.getUsuario(), 15));
		buffer.append(Conversao.formatarZeroEsquerda(ocorrencia.getColaboradorCodigo(), 10));
		buffer.append(Conversao.formatarZeroEsquerda(ocorrencia.getFinanceiroCodigoSequencial(), 10));
		
		Date dataCadastro = new Date(ocorrencia.getDataHoraCadastro());
		buffer.append(Conversao.formatarDataDDMMAAAA(dataCadastro));
		buffer.append(Conversao.formatarData(dataCadastro, "HH:mm:ss"));
		
		// A rescheduling date of 0 or less means there is none. Its 10-character slot is then
		// filled with blanks so the value and observation fields keep their positions.
		if (ocorrencia.getDataReagendamento() > 0){
			buffer.append(Conversao.formatarDataDDMMAAAA(new Date(ocorrencia.getDataReagendamento())));
		}else{
			buffer.append(Conversao.formatarEspacoDireita("", 10));
		}
		
		buffer.append(Conversao.formatarZeroEsquerda(ocorrencia.getValorRecebido(), 10, 2));
		buffer.append(Conversao.formatarEspacoDireita(ocorrencia.getObservacao(), 200, true));
		return buffer.toString();
	}

	/**
	 * The lookup runs outside the try, so its exceptions reach the caller. A writing failure is
	 * caught instead: the partial .dac file is deleted and null is returned.
	 */
	private File exportacaoAlteracaoContatoCliente(Integer idArquivo) throws IOException {
		PrintWriter outContatoCli = null;
		File arqContatoCli = null;
		List<AlteraContatoCli> alteraContatoCli =
				AlteraContatoCli.recuperarAlteracaoContatoCli();
		
		if(ListUtil.isValida(alteraContatoCli)){
			try{
				String nomeArquivo =  idArquivo + ".dac";
				arqContatoCli = new File(Arquivo.PASTA_EXPORTACAO, nomeArquivo);
				
				outContatoCli = br.com.elrerel.api.core.util.Arquivo.getNewPrintWriterPadraoWindows(arqContatoCli);
				this.gravarLinhaTxt(outContatoCli, getNomeArquivoArmazenamento(idArquivo));
				
				for(AlteraContatoCli alteraContatoCliente: alteraContatoCli){
					String linha = geraLinhaAlteracaoContatoCliente(alteraContatoCliente);
					this.gravarLinhaTxt(outContatoCli, linha);
				}
				
				outContatoCli.flush();
				this.gerarLog(context.getString(R.string.mensagem_exportacao_alteracaoContatoCliente, alteraContatoCli.size()));
				// Unlike the other parts, contact changes are marked as sent once the whole batch
				// is built, before any upload. Every other part is marked later through the
				// atualizar methods.
				return arqContatoCli;
			}catch (Exception e) {
				String msgErro = e.getMessage() == null ? "" : e.getMessage();
				if (arqContatoCli != null)
					arqContatoCli.delete();
				this.gerarLog(context.getString(R.string.mensagem_exportacao_visitanegativadaerro) + " " + msgErro);
			}finally{
				if (outContatoCli != null)
					outContatoCli.close();
			}
		}
		
		return null;		
	}

	/**
	 * Exportar visitas negativadas, do telemarketing.
	 * @param idArquivo id do arquivo atual.
	 * @param retaguarda CONEXÃO com a retaguarda.
	 * @return arquivo criado ou null.
	 */
	private File exportarVisitasNegativadas(Integer idArquivo, GenericDAO<IPersistent> retaguarda) {
		PrintWriter outVisita = null;
		File arqVisitas = null;
		
		// The lookup runs before the try, so its exceptions abort the whole run; only failures
		// while writing the .dvn file are caught below.
		List<VisitaNegativada> visitaNegativadas =
				VisitaNegativada.recuperarNaoTransmitidas();
		
		try {
			if (ListUtil.isValida(visitaNegativadas)){
				String nomeArquivo =  idArquivo + ".dvn";
				arqVisitas = new File(Arquivo.PASTA_EXPORTACAO, nomeArquivo);
				
				outVisita = br.com.elrerel.api.core.util.Arquivo.getNewPrintWriterPadraoWindows(arqVisitas);
				this.gravarLinhaTxt(outVisita, getNomeArquivoArmazenamento(idArquivo));
				
				for(VisitaNegativada visitaNegativada : visitaNegativadas){
					String linha = this.gerarLinhaVisitaNegativada(visitaNegativada);
					this.gravarLinhaTxt(outVisita, linha);
					
					// Events and reasons are written straight after their visit line, which nests
					// the file: a type-1 visit, then each type-2 event followed by its type-3
					// reasons.
					this.exportarEventosTelemarketing(outVisita, visitaNegativada);
				}
				
				outVisita.flush();
				this.gerarLog(context.getString(R.string.mensagem_exportacao_visitasnegativas, visitaNegativadas.size()));
				return arqVisitas;
			}
		} catch (Exception e) {
			String msgErro = e.getMessage() == null ? "" : e.getMessage();
			if (arqVisitas != null)
				arqVisitas.delete();
			this.gerarLog(context.getString(R.string.mensagem_exportacao_visitanegativadaerro) + " " + msgErro);
		}finally{
			if (outVisita != null)
				outVisita.close();
		}
		
		return null;
	}

	/**
	 * Events are looked up by the visit's agenda code, one query per visit; when none are found
	 * nothing is written.
	 */
	private void exportarEventosTelemarketing(PrintWriter outVisita, VisitaNegativada visitaNegativada)
			throws IOException {
		List<VisitaNegativadaEvento> visitaNegativadaEventos =
				VisitaNegativadaEvento.recuperar(visitaNegativada.getAgendaCodigo());
		
		if (ListUtil.isValida(visitaNegativadaEventos)){
			for(VisitaNegativadaEvento visitaNegativadaEvento : visitaNegativadaEventos){
				String linhaEvento =
						this.gerarLinhaVisitaNegativadaEvento(visitaNegativadaEvento);
				
				this.gravarLinhaTxt(outVisita, linhaEvento);
				
				this.exportarNotivosTelemarketing(outVisita, visitaNegativadaEvento);
			}
		}
	}

	/**
	 * Reasons are fetched with one query per event and written as type-3 lines right below that
	 * event.
	 */
	private void exportarNotivosTelemarketing(PrintWriter outVisita,
			VisitaNegativadaEvento visitaNegativadaEvento) throws IOException {
		List<VisitaNegativadaMotivo> motivos =
				VisitaNegativadaMotivo.recuperar(visitaNegativadaEvento);
		
		if (ListUtil.isValida(motivos)){
			for(VisitaNegativadaMotivo visitaNegativadaMotivo : motivos){
				String linhaMotivo =
						this.gerarLinhaVisitaNegativadaMotivo(visitaNegativadaMotivo);
				this.gravarLinhaTxt(outVisita, linhaMotivo);
			}
		}
	}

	/**
	 * Linha de exportação do relacionamento motivos com o evento de telemarketing.
	 * @return linha já no formato txt para gravação.
	 */
	private String gerarLinhaVisitaNegativadaMotivo(VisitaNegativadaMotivo motivo) {
		// Type-3 line: "3" followed by the agenda code, event number and reason code, each at
		// width 10.
		return "3" + Conversao.formatarZeroEsquerda(motivo.getAgendaCodigo(), 10) +
		           Conversao.formatarZeroEsquerda(motivo.getEventoNumero(), 10) +
				   Conversao.formatarZeroEsquerda(motivo.getMotivoCodigo(), 10);
	}

	/**
	 * Type-2 event line; the registration date and time both come from the millisecond value
	 * getDataHoraCadastro.
	 */
	private String gerarLinhaVisitaNegativadaEvento(VisitaNegativadaEvento evento) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(2);
		buffer.append(Conversao.formatarZeroEsquerda(evento.getAgendaCodigo(), 10));
		buffer.append(Conversao.formatarZeroEsquerda(evento.getNumero(), 10));
		buffer.append(Conversao.formatarZeroEsquerda(evento.getClienteCodigo(), 10));
		buffer.append(Conversao.formatarZeroEsquerda(evento.getOcorrenciaCodigo(), 10));
		
		Date dataCadastro = new Date(evento.getDataHoraCadastro());
		buffer.append(Conversao.formatarDataDDMMAAAA(dataCadastro));
		buffer.append(Conversao.formatarData(dataCadastro, "HH:mm:ss"));
		
		// Rescheduling data is written only when the occurrence type matches TIPO_REAGENDAMENTO,
		// ignoring case, and the date is above 0. Otherwise 20 blanks (10 for the date, 5 for each
		// hour) keep contact and observation at the same offsets.
		if (OcorrenciaTelemarketing.TIPO_REAGENDAMENTO.equalsIgnoreCase(evento.getOcorrenciaTipo()) &&
				evento.getDataReagendamento() > 0){
			Date dataHoraReagendamnto = new Date(evento.getDataReagendamento());
			buffer.append(Conversao.formatarDataDDMMAAAA(dataHoraReagendamnto));
			
			// A start or end hour that is present is appended exactly as stored, with no padding;
			// only a missing hour is replaced by 5 blanks.
			if (StringUtil.isValida(evento.getHoraInicial())){
				buffer.append(evento.getHoraInicial());
			}else{
				buffer.append(Conversao.formatarEspacoDireita("", 5));
			}
			
			if (StringUtil.isValida(evento.getHoraFinal())){
				buffer.append(evento.getHoraFinal());
			}else{
				buffer.append(Conversao.formatarEspacoDireita("", 5));
			}
		}else{
			buffer.append(Conversao.formatarEspacoDireita("", 10));
			buffer.append(Conversao.formatarEspacoDireita("", 5));
			buffer.append(Conversao.formatarEspacoDireita("", 5));
		}
		
		// Contact and observation close the line at widths 100 and 200.
		buffer.append(Conversao.formatarEspacoDireita(evento.getContato(), 100));
		buffer.append(Conversao.formatarEspacoDireita(evento.getObservacao(), 200));
		return buffer.toString();
	}

	/**
	 * The representative code comes from the logged-in vendor in PropriedadeSistema, not from the
	 * change record, so it is the same on every line.
	 */
	private String geraLinhaAlteracaoContatoCliente(AlteraContatoCli alteracaoContatoCliente){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(1);//Tipo
		//Codigo representante
		buffer.append(Conversao.formatarZeroEsquerda(
				PropriedadeSistema.getInstancia().getVendedor().getColaboradorCodigo(), 5));		
		buffer.append(Conversao.formatarZeroEsquerda(alteracaoContatoCliente.codigo, 6)); //Codigo Cliente
		buffer.append(Conversao.formatarEspacoDireita(alteracaoContatoCliente.contato, 30)); //Contato		
		buffer.append(Conversao.formatarEspacoDireita(alteracaoContatoCliente.telefone1, 14)); //Telefone 1		
		buffer.append(Conversao.formatarEspacoDireita(alteracaoContatoCliente.telefone2, 14)); //Telefone 2		
		buffer.append(Conversao.formatarEspacoDireita(alteracaoContatoCliente.celular, 14)); //Celular		
		buffer.append(Conversao.formatarEspacoDireita(alteracaoContatoCliente.email, 100)); //E-mail
		
		return buffer.toString();
	}
	
	/**
	 * Geração da linha de exportação de visitas não realizadas do telemarketing.
	 */
	private String gerarLinhaVisitaNegativada(VisitaNegativada visitaNegativada) {
		// The agenda code closes this visit line; the event and reason lines written after it
		// begin with that same agenda code.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(1); //Tipo
		buffer.append(Conversao.formatarDataDDMMAAAA(new Date(visitaNegativada.getDataAgendamentoLong())));
		buffer.append(Conversao.formatarZeroEsquerda(visitaNegativada.getColaboradorCodigo(), 5));//Codigo vendedor
		buffer.append(Conversao.formatarZeroEsquerda(visitaNegativada.getClienteCodigo(), 10));//Código do cliente
		buffer.append(Conversao.formatarEspacoDireita(visitaNegativada.getHoraAgendamento(), 8));//Hora do agendamento
		buffer.append(Conversao.formatarZeroEsquerda(visitaNegativada.getMotivoCodigo(), 3));//Código do motivo
		
		Date date;
		// A visit without a registration date gets the current time, so the occurrence date and
		// hour fields always hold a value, and both are taken from the same Date.
		if(visitaNegativada.getDataCadastro() == null){
			
			date = new Date();
		}else{
			
			date = visitaNegativada.getDataCadastro();
		}
		
		buffer.append(Conversao.formatarDataDDMMAAAA(date));//Data da ocorrencia
		buffer.append(Conversao.formatarData(date, "HH:mm:ss"));//Hora da ocorrencia
		buffer.append(Conversao.formatarZeroEsquerda(visitaNegativada.getAgendaCodigo(), 10));//Código da agenda
		return buffer.toString();
	}

	/**
	 * Exporta as cotações efetuadas por este vendedor.
	 * @param idArquivo id do arquivo atual.
	 * @param retaguarda conexão com a retaguarda.
	 * @return arquivo de exporação.
	 */
	private File exportarCotacoes(int idArquivo, GenericDAO<IPersistent> retaguarda) {
		// Writes one type-1 line per quote not yet transmitted to the .dcc file; a writing failure
		// deletes the file and returns null, while a failing lookup propagates.
		PrintWriter outCotacao = null;
		File arqCotacao = null;
		
		String nomeArquivo = idArquivo +  ".dcc";
		List<CotacaoConcorrente> cotacaoConcorrentes = CotacaoConcorrente.recuperarNaoTransmitidas();
		
		try {
			if (ListUtil.isValida(cotacaoConcorrentes) ){
				arqCotacao = new File(Arquivo.PASTA_EXPORTACAO, nomeArquivo);
				
				outCotacao = br.com.elrerel.api.core.util.Arquivo.getNewPrintWriterPadraoWindows(arqCotacao);
				this.gravarLinhaTxt(outCotacao, getNomeArquivoArmazenamento(idArquivo));
				
				for(CotacaoConcorrente cotacaoConcorrente : cotacaoConcorrentes){
					String linha = gerarLinhaCotacao(cotacaoConcorrente);
					
					this.gravarLinhaTxt(outCotacao, linha);
				}
				
				outCotacao.flush();
				this.gerarLog(context.getString(R.string.mensagem_exportacao_cotacao, cotacaoConcorrentes.size()));
				return arqCotacao;
			}
		} catch (Exception e) {
			String msgErro = e.getMessage() == null ? "" : e.getMessage();
			if (arqCotacao != null)
				arqCotacao.delete();
			this.gerarLog(context.getString(R.string.mensagem_exportacao_cotacaoerro) + " " + msgErro);
		}finally{
			if (outCotacao != null)
				outCotacao.close();
		}
		
		return null;
	}

	private String gerarLinhaCotacao(CotacaoConcorrente cotacao) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(1);
		buffer.append(Conversao.formatarZeroEsquerda(cotacao.getClienteCodigo(), 10));
		// The vendor code is converted to text and space-padded to 5, unlike the zero-padded codes
		// around it.
		buffer.append(Conversao.formatarEspacoDireita(Integer.toString(cotacao.getVendedroCodigo()), 5));
		buffer.append(Conversao.formatarZeroEsquerda(cotacao.getProdutoCodigo(), 15));
		buffer.append(Conversao.formatarZeroEsquerda(cotacao.getConcorrenteCodigo(), 15));
		buffer.append(Conversao.formatarEspacoDireita(cotacao.getConcorrenteDescricao(), 40));
		// The price type is appended exactly as returned, with no width applied.
		buffer.append(cotacao.getTipoDePreco());
		buffer.append(Conversao.formatarDataDDMMAAAA(cotacao.getDataCotacao()));
		buffer.append(Conversao.formatarDataHHMMSS(cotacao.getDataCotacao()));
		buffer.append(Conversao.formatarZeroEsquerda(cotacao.getConcorrentePreco(), 10, 2));
		buffer.append(Conversao.formatarZeroEsquerda(cotacao.getMeuPreco(), 10, 2));
		buffer.append(Conversao.formatarEspacoDireita(cotacao.getObservacao(), 60));
		return buffer.toString(); 
	}

	/**
	 * Geração do arquivo xml para exportação das mensagens do correio, enviadas para a retaguarda.
	 * @param idArquivo id do arquivo atual.
	 * @return arquivo gerado
	 * @throws Exception erro na geração do xml.
	 */
	private File exportarMensagens(int idArquivo, GenericDAO<IPersistent> retaguarda) throws Exception {
		// Unlike the text writers, messages are written as XML through ManipulaMensagemXml, and
		// the file is produced only when messages are pending.
		File file;
		List<Mensagem> mensagemsExportar = Mensagem.recurerarMensagensTransmissao();
		if(ListUtil.isValida(mensagemsExportar)){
			try{
				String nomeArquivo = idArquivo + ".dmv";
				file = new File(Arquivo.PASTA_EXPORTACAO, nomeArquivo);
				ManipulaMensagemXml.getInstancia().gravarXml(mensagemsExportar, file);
				this.gerarLog(context.getString(R.string.mensagem_exportacao_mensagem, mensagemsExportar.size()));
			}catch(Exception e){
				String msgErro = e.getMessage() == null ? "" : e.getMessage();
				this.gerarLog(context.getString(R.string.mensagem_exportacao_mensagemerro) + " " + msgErro);
				// Rethrowing makes gerarArquivoExportacao discard the whole batch and return null.
				throw e;
			}
		}else{
			file = null;
		}
		
		return file;
	}
	
    /**
     * Loads clients with status I, ordered by cli_pescodigo, and the text file is written only
     * when at least one client exists. Because the method is public, it can also run on its own,
     * outside gerarArquivoExportacao, and write idArquivo.dcv.
     */
    public void exportarClientes(Integer idArquivo, GenericDAO<IPersistent> retaguarda) throws Exception{
    	List<Cliente> clientes = 
    			retaguarda.list(Cliente.class,
    						"cli_status = ? ",
    						new String[]{"I"},
 		                           "cli_pescodigo", null);
 		
 		// This overload takes a full select statement instead of a where clause. It joins on the
 		// same status filter, so every loaded reference belongs to one of the clients above.
 		List<Referencia> referencias =
 				retaguarda.list(Referencia.class,
 						"select referencia.* from referencia inner join cliente on cli_pescodigo = ref_cliCodigo where cli_status = ? ",
 						new String[]{"I"});
		
		if (clientes != null && clientes.size() > 0){
			this.exportarClientesTxt(idArquivo, clientes, referencias);
		}
    }

	/**
	 * Errors are logged and rethrown, and the finally block then deletes the partial .dcv, so a
	 * failed client export leaves no half-written file to be packed.
	 */
	private void exportarClientesTxt(Integer idArquivo, List<Cliente> clientes, List<Referencia> referencias)
			throws Exception {
		String nomeArquivo = idArquivo + ".dcv";
		
		boolean flagErro = false;
		File arquivoClientes = null;
		File arquivoParaExcluir = null;
		
		try{
			arquivoClientes = new File(Arquivo.PASTA_EXPORTACAO, nomeArquivo);
			// The writer is held in the outCliente field and is closed in the finally block
			// whether writing succeeds or fails.
			this.outCliente = br.com.elrerel.api.core.util.Arquivo.getNewPrintWriterPadraoWindows(arquivoClientes);
			this.gravarLinhaTxt(outCliente, getNomeArquivoArmazenamento(idArquivo));
			
			for(Cliente cliente : clientes){
				String linha = gerarLinhaTxtCliente(cliente);
				
				this.gravarLinhaTxt(outCliente, linha);
				// Each client's type-2 reference lines follow its type-1 line directly, so
				// references are grouped under the client that precedes them.
				exportarReferenciasClienteTxt(outCliente, referencias, cliente.getCodigo());
			}

			outCliente.flush();
			this.gerarLog(context.getString(R.string.mensagem_exportacao_cliente, clientes.size()));
		} catch (Exception e) {
			arquivoParaExcluir = arquivoClientes;
			flagErro = true;
			String msgErro = e.getMessage() == null ? "" : e.getMessage();
			this.gerarLog(context.getString(R.string.mensagem_exportacao_clienteserro) + " " + msgErro);
			throw e;
		}finally{
			if (outCliente != null)
				outCliente.close();
			
			if (flagErro && arquivoParaExcluir!= null && arquivoParaExcluir.exists())
				arquivoParaExcluir.delete();
		}
	}

	private void exportarReferenciasClienteTxt(PrintWriter outCliente, List<Referencia> referencias,
			int codigo) throws IOException {
		List<Referencia> refs = this.getReferenciasDoCliente(codigo, referencias);
		
		// The guard checks the full reference list. When that list is valid,
		// getReferenciasDoCliente returns a list that may be empty, so refs is never null inside
		// the loop.
		if(ListUtil.isValida(referencias)){
			for (Referencia referencia : refs){
				String linha = this.gerarLinhaTxtReferenciaCliente(referencia);
				
				this.gravarLinhaTxt(outCliente, linha);
			}
		}
	}

	/**
	 * Scans all loaded references for every client, so the cost grows with clients times
	 * references. Returns null only when the input list is null or empty.
	 */
	private List<Referencia> getReferenciasDoCliente(int codigoCliente, List<Referencia> itens) {
		List<Referencia> referenciasCliente = null;
		
		if (ListUtil.isValida(itens)){
			referenciasCliente = new ArrayList<Referencia>();
			
			for (Referencia referencia : itens) {
				if (referencia.getClienteCodigo() == codigoCliente){
					referenciasCliente.add(referencia);
				}
			}
		}
		
		return referenciasCliente;
	}

	/**
	 * Type-1 client line. Neighbourhood and city codes are written twice: at width 5 after the
	 * address and again at width 7 near the end. A 45-character blank field sits between the
	 * collaborator code and the financial reference.
	 */
	private String gerarLinhaTxtCliente(Cliente cliente) {
		// For a legal entity (tipo "J") the 18-character document field carries the state
		// registration; for any other type it carries the RG.
		boolean tipoJuridico = cliente.getTipoPessoa().equals("J");
		
		String linha = "1" +
				Conversao.formatarEspacoDireita(cliente.getStatus(), 1) + //status
				Conversao.formatarZeroEsquerda(cliente.getCodigo(), 10) + //codigo PES
				Conversao.formatarEspacoDireita(cliente.getTipoPessoa(), 1, true) + //tipo pessoa
				Conversao.formatarEspacoDireita(cliente.getCnpjCpfComMascara(), 18, true) +
				Conversao.formatarEspacoDireita(tipoJuridico ? cliente.getInscricaoEstadual() : cliente.getRg(), 18) + 
				Conversao.formatarEspacoDireita(cliente.getRazao(), 45, true) +
				Conversao.formatarEspacoDireita(cliente.getNomeFantasia(), 45, true) +
				Conversao.formatarEspacoDireita(cliente.getLogradouro(), 45, true) +
				Conversao.formatarZeroEsquerda(cliente.getBairroCodigo(), 5) +
				Conversao.formatarEspacoDireita(cliente.getBairroDesc(), 30, true) +
				Conversao.formatarZeroEsquerda(cliente.getCidadeCodigo(), 5) +
				Conversao.formatarEspacoDireita(cliente.getCidadeDesc(), 30, true) + 
				Conversao.formatarEspacoDireita(cliente.getUfSigla(), 2, true) +
				Conversao.formatarEspacoDireita(cliente.getCepSomenteDigitos(), 9, true) + 
				
				Conversao.formatarEspacoDireita(cliente.getTelefone1(), 13, true) +
				Conversao.formatarEspacoDireita(cliente.getTelefone2(), 13, true) +
				Conversao.formatarEspacoDireita(cliente.getContato(), 45, true) + //contato
				Conversao.formatarZeroEsquerda(cliente.getColaboradorCodigo(), 5) +
				Conversao.formatarEspacoDireita("", 45) + //campo em branco
				Conversao.formatarEspacoDireita(cliente.getReferenciaFinanceira(), 100, true) +
				
				Conversao.formatarZeroEsquerda(cliente.getValorCredito(), 10, 2) +
				Conversao.formatarZeroEsquerda(cliente.getAtividadeCodigo().intValue(), 3) +
				//atividadeDesc
				Conversao.formatarEspacoDireita(cliente.getAtividadeDesc(), 30, true) +
				Conversao.formatarEspacoDireita(cliente.getFormaPagamentoPadrao(), 10, true) +
				Conversao.formatarZeroEsquerda(cliente.getPrazoMaximo(), 3) +
				Conversao.formatarEspacoDireita(cliente.getPontoReferencia(), 100, true) +
				Conversao.formatarEspacoDireita(cliente.getEmail(), 100, true) +
				
				Conversao.formatarZeroEsquerda(cliente.getBairroCodigo(), 7) +
				Conversao.formatarZeroEsquerda(cliente.getCidadeCodigo(), 7) +
				Conversao.formatarEspacoDireita(cliente.getNumero(), 10, true) +
				Conversao.formatarEspacoDireita(cliente.getComplemento(), 20, true) +
				Conversao.formatarEspacoDireita(cliente.getCelular(), 18, true);
		
		return linha;
	}

	/**
	 * Type-2 reference line; phone and mobile numbers pass through StringUtil.extrarDigitos before
	 * being padded to 18.
	 */
	private String gerarLinhaTxtReferenciaCliente(Referencia referencia) {
		String linha = "2" +
				Conversao.formatarZeroEsquerda(referencia.getCodigo(), 10) + //referencia
				Conversao.formatarZeroEsquerda(referencia.getClienteCodigo(), 10) +
				Conversao.formatarEspacoDireita(referencia.getTipo(), 1) + //empresa/pessoa
				Conversao.formatarEspacoDireita(referencia.getNome(), 45, true) +
				Conversao.formatarEspacoDireita(StringUtil.extrarDigitos(referencia.getFone()), 18, true) +
				Conversao.formatarEspacoDireita(StringUtil.extrarDigitos(referencia.getCelular()), 18, true) +
				Conversao.formatarEspacoDireita(referencia.getInformacaoComplementar(), 300, true);
		
		return linha;
	}

	public void exportarPedidos(Integer idArquivo, GenericDAO<IPersistent> retaguarda)
			throws Exception {
		// Orders, items and kits all use this one where clause, with items and kits joined on the
		// order number, so the three lists cover the same orders. Items are sorted by order and
		// item number, kits by order and kit code.
		String wherePedido = Pedido.getWhereTransmissaoPedidos();
		List<Pedido> pedidos = retaguarda.list(Pedido.class,
		                           wherePedido, null, "ped_numero", null);
		
		// Runs before any line is built, so a corrected nature code is already in place when the
		// header line is written.
		this.verificaPedidosBonificados(pedidos);
		
		List<ItemPedido> itensPedidos = retaguarda.list(ItemPedido.class,
				" itenspedido inner join pedido on itenspedido.ipv_pednumero = pedido.ped_numero", wherePedido, null, "itenspedido.ipv_pednumero,itenspedido.ipv_numitem", null);
		
		List<KitPedido> kitPedidos = retaguarda.list(KitPedido.class,
				"kitpedido inner join pedido on pedido.ped_numero = kitpedido.kpd_pednumero", wherePedido, null, "kpd_pednumero,kpd_kitcodigo", null);
		
		// With no orders, or no items at all, no .dpv file is created; the no-orders message is
		// logged and geradoExportacaoPedido stays false.
		if (ListUtil.isValida(pedidos) && ListUtil.isValida(itensPedidos)){
			this.exportarPedidos(idArquivo, pedidos, itensPedidos, kitPedidos);
		}else{
			this.gerarLog(context.getString(R.string.mensagem_exportacao_sempedidos));
		}
	}
	
	/**
	 * Ajusta as naturezas dos pedidos promocionais/bonificados recuperados pelo parâmetro.
	 */
	private void verificaPedidosBonificados(List<Pedido> pedidos){
		
		// Only orders flagged as bonified by promotion are touched, and the default bonification
		// nature from ParametroViking is looked up again for each such order.
		for(int i=0; i < pedidos.size(); i++){
			if(pedidos.get(i).isPedidoBonificadoPorPromocao()){
				
				NaturezaOperacao natOper = NaturezaOperacao.recuperarCodigo(PropriedadeSistema.getParametroViking().
																			getNaturezaPadraoBonificacao());
				
				if (natOper != null){
					// The code is replaced in the loaded objects only when it differs; nothing in
					// this method saves them.
					if (natOper.getCodigo() != pedidos.get(i).getNaturezaOperacaoCodigo()){
						pedidos.get(i).setNaturezaOperacaoCodigo(natOper.getCodigo());
					}
				}
			}
		}
	}

	/**
	 * Writes every order through the shared outPedido field. A failure outside a single order,
	 * such as opening the writer, is logged, the file is deleted and the exception is rethrown.
	 */
	private void exportarPedidos(Integer idArquivo, List<Pedido> pedidos,
			List<ItemPedido> itens, List<KitPedido> kitPedidos) throws Exception {
		String nomeArquivo = idArquivo + ".dpv";
		boolean flagErro = false;
		File arqPedidos = null;
		
		try{
			arqPedidos = new File(Arquivo.PASTA_EXPORTACAO, nomeArquivo);
			outPedido = br.com.elrerel.api.core.util.Arquivo.getNewPrintWriterPadraoWindows(arqPedidos);
			this.gravarLinhaTxt(outPedido, getNomeArquivoArmazenamento(idArquivo));
			
			for(Pedido pedido : pedidos){
				if (pedido != null){
					try{
						List<ItemPedido> itensAux = this.getItensDoPedido(pedido.getNumero(), itens);
						
						List<KitPedido> kitPedidosAux = this.getKitPedido(pedido.getNumero(), kitPedidos);
						
						// An order with no loaded items is skipped without a log entry and is not
						// recorded as exported.
						if (itensAux != null && itensAux.size() > 0){
							this.exportarPedido(pedido, itensAux, kitPedidosAux);
							// The number is recorded only after exportarPedido returns, so an
							// order that failed partway is never flagged as sent, even though some
							// of its lines may already be in the file.
							this.pedidosExportados.add(pedido.getNumero());
						}
					}catch (Exception e) {
						// erro em um pedido não interrompe a exportação dos demais
						String msgErro = e.getMessage() == null ? "" : e.getMessage();
						this.gerarLog(context.getString(R.string.mensagem_exportacao_pedidoserro) + " " + pedido.getNumero() + " " + msgErro);
					}
				}
			}

			// The logged count is the number of orders loaded, including any that were skipped or
			// failed.
			this.gerarLog(context.getString(R.string.mensagem_exportacao_pedido, pedidos.size()));
			// Reached only when the writer opened and the loop completed.
			this.geradoExportacaoPedido = true;
		} catch (Exception e) {
			flagErro = true;
			String msgErro = e.getMessage() == null ? "" : e.getMessage();
			this.gerarLog(context.getString(R.string.mensagem_exportacao_pedidoserro) + " " + msgErro);
			if (arqPedidos.exists())
				arqPedidos.delete();
			throw e;
		}finally{
			// Flush and close run in the finally block, so the file is complete before
			// gerarArquivoExportacao checks exists() and packs it.
			if (outPedido != null){
				this.outPedido.flush();
				this.outPedido.close();
			}
			
			if (flagErro && arqPedidos != null && arqPedidos.exists())
				arqPedidos.delete();
		}
	}

	/**
	 * Filters the kits of one order. Returns null when no kits were loaded for any order, and
	 * exportarPedido checks with ListUtil.isValida before iterating.
	 */
	private List<KitPedido> getKitPedido(int pedidoNumero,
			List<KitPedido> kitPedidos) {
		List<KitPedido> result;
		if (ListUtil.isValida(kitPedidos)){
			result = new ArrayList<KitPedido>();
			for(KitPedido kitPedido : kitPedidos){
				if (kitPedido.getPedidoNumero() == pedidoNumero)
					result.add(kitPedido);
			}
		}else{
			result = null;
		}
		return result;
	}

	/**
	 * Same linear filter for items; returns null when no items were loaded at all, which the
	 * caller treats like an order without items.
	 */
	private List<ItemPedido> getItensDoPedido(int numeroPedido,
			List<ItemPedido> itens) {
		List<ItemPedido> itemPedidos = null;
		
		if (itens != null && itens.size() != 0){
			itemPedidos = new ArrayList<ItemPedido>();
			for (ItemPedido itemPedido : itens) {
				if (itemPedido.getNumeroPedido() == numeroPedido)
					itemPedidos.add(itemPedido);
			}
		}
		
		return itemPedidos;
	}

	/**
	 * Writes the header, then one type-2 line per item, then one type-3 line per kit, all into
	 * outPedido.
	 */
	private void exportarPedido(Pedido pedido, List<ItemPedido> itens, List<KitPedido> kitPedidos)
			throws IOException {
		String linha = this.gerarLinhaTxtCabecalhoPedido(pedido, itens);
		
		this.gravarLinhaTxt(outPedido, linha);		
         
		ParametroViking parametroViking = PropriedadeSistema.getParametroViking();
		
		// Quantities always use 3 decimal places, while prices use the count configured in
		// ParametroViking; kit lines use the same pair.
		int casasDecimaisQuantidade = 3;
		int casasDecimaisPrecoVenda = parametroViking.getCasasDecimaisPrecoVenda();
		
		for(ItemPedido itemPedido : itens){
			linha = this.gerarLinhaTxtItemPedido(itemPedido, casasDecimaisQuantidade, casasDecimaisPrecoVenda);
			this.gravarLinhaTxt(outPedido, linha);
		}
		
		if (ListUtil.isValida(kitPedidos)){
			for(KitPedido kitPedido : kitPedidos){
				linha = this.gerarLinhaTxtKitPedido(kitPedido, casasDecimaisQuantidade, casasDecimaisPrecoVenda);
				
				this.gravarLinhaTxt(outPedido, linha);
			}
		}
	}

	/**
	 * Type-1 order header. When the order has no vendor code (0), the collaborator code fills the
	 * vendor field; for example, vendor 0 and collaborator 45 write 45 in both fields.
	 */
	private String gerarLinhaTxtCabecalhoPedido(Pedido pedido, List<ItemPedido> itens) {
		int vendedorCodigo = pedido.getVendedorCodigo();
		if (vendedorCodigo == 0){
			vendedorCodigo = pedido.getColaboradorCodigo();
		}
		
		// When this ends up true, the second-to-last field holds "0"; otherwise an empty string
		// padded to width 1 goes there.
		boolean naoAplicaPromocaoGuardian = false;
		
		//Observando se o sistema conforme parâmetro está configurado para trabalhar com promoção final,
		//e, certificando que o pedido esteja completamente isento de ações promocionais/bonificação,
		//seta-se variável indicando que não houve promoção.
		if(PropriedadeSistema.getParametroViking().isPromocaoFinalPedido()
				&& !pedido.isPedidoBonificadoPorPromocao() && Conversao.nvlInteger(pedido.getPromocaoNumero(), 0).intValue() == 0
				&& pedido.getDescontoPromocional() == 0 && pedido.getPedidoBonificadoNumero() == 0
				&& pedido.getParticipaPromocao() == 0)
			naoAplicaPromocaoGuardian = true;
			
		// The order number appears twice, at widths 6 and 10, and the observation twice, at 60 and
		// later at 150. The literal "000", "0" and zero-value fields fill positions with
		// constants. The item count comes from the filtered item list, not from the order.
		String linha = 
				"1" + //tipo
				Conversao.formatarZeroEsquerda(pedido.getNumero(), 6) + //codigo pedido
				Conversao.formatarData(pedido.getDataEmissao(), "dd/MM/yyyy") + //data emissão
				Conversao.formatarData(pedido.getDataEntrega(), "dd/MM/yyyy") + //data entrega
				Conversao.formatarZeroEsquerda(pedido.getTurnoEntregaCodigo(), 1) + 
				Conversao.formatarZeroEsquerda(pedido.getPessoaCodigo(), 10) +
				"000" + 
				Conversao.formatarZeroEsquerda(pedido.getTabelaPrecoCodigo(), 5) + 
				Conversao.formatarEspacoDireita(pedido.getFormaPagamentoCodigo(), 10) + 
				Conversao.formatarEspacoDireita(String.valueOf(pedido.getCondicaoPagamentoCodigo()), 10) + 
				Conversao.formatarZeroEsquerda(pedido.getAcrescimoValor(), 10, 2) + 
				Conversao.formatarZeroEsquerda(pedido.getValor(), 10, 2) + 
				Conversao.formatarZeroEsquerda(0.00, 10, 2) + //valor fixo zerado
				Conversao.formatarZeroEsquerda(itens.size(), 3) + 
				Conversao.formatarEspacoDireita(pedido.getObservacao(), 60, true) + 
				Conversao.formatarZeroEsquerda(pedido.getOpcaoEspecialCodigo(), 1) +
				Conversao.formatarZeroEsquerda(pedido.getPrazoEspecial(), 3) + 
				Conversao.formatarZeroEsquerda(pedido.getColaboradorCodigo(), 5) +
				Conversao.formatarZeroEsquerda(vendedorCodigo, 5) +
				Conversao.formatarZeroEsquerda(pedido.getNumero(), 10) +
				"0" + 
				Conversao.formatarZeroEsquerda(pedido.getFlagClienteNovo(), 1) +
				Conversao.formatarEspacoDireita(pedido.getNaturezaOperacaoCodigo(), 5) +
				Conversao.formatarZeroEsquerda(pedido.getGrupoVendaCodigo(), 5) +
				Conversao.formatarZeroEsquerda(pedido.getEnderecoEntregaCodigo(), 5) +
                                Conversao.formatarEspacoDireita(pedido.getUsuarioLogin(), 15) +
                                
                                Conversao.formatarEspacoDireita(pedido.getObservacao1(), 150, true) +
                                Conversao.formatarEspacoDireita(pedido.getObservacao2(), 150, true) +
                                Conversao.formatarEspacoDireita(pedido.getObservacao3(), 100, true) +
				
				//Flag orçamento
				(pedido.isOrcamento() ? "1" : "0") +
				//Número do orçamento
				Conversao.formatarZeroEsquerda(pedido.getNumeroOrcamento(), 6) +
				//Data de validade do orçamento
				(pedido.getDataValidadeOrcamentoLong() > 0 ? Conversao.formatarDataDDMMAAAA(pedido.getDataValidadeOrcamento()) : Conversao.formatarEspacoDireita("", 10)) +
	  		    
				//Número da promoção
				Conversao.formatarZeroEsquerda(Conversao.nvlInteger(pedido.getPromocaoNumero(), 0).intValue(), 10) +
				//Desconto promocional
				Conversao.formatarZeroEsquerda(pedido.getDescontoPromocional(), 10, 2) +
				//Número do pedido bonificado
				Conversao.formatarZeroEsquerda(pedido.getPedidoBonificadoNumero(), 10) +
				//Flag pedido bonificado por promoção
				Conversao.formatarZeroEsquerda(pedido.getFlagPedidoBonificadoPorPromocao(), 1) +
                
                                Conversao.formatarEspacoDireita(pedido.getObservacao(), 150, true) +
				//Flag cancela pedido Guardian
                Conversao.formatarZeroEsquerda(pedido.getFlagCancelaPedidoGuardian(), 1) +
				//Código do tipo de separação
                Conversao.formatarEspacoDireita(pedido.getCodigoTipoSeparacao(), 20) +
                Conversao.formatarEspacoDireita(naoAplicaPromocaoGuardian ? "0" : "", 1) +
                Conversao.formatarEspacoDireita(pedido.getObsFiscal(), 50, true);
		
		return linha;
	}
	
	/**
	 * Type-2 item line. Price fields use casasDecimaisPrecoVenda, and the later adjustment is item
	 * surcharge minus item discount, so a surcharge of 2.00 and a discount of 5.00 give -3.00.
	 */
	private String gerarLinhaTxtItemPedido(ItemPedido item,
			int casasDecimaisQuantidade, int casasDecimaisPrecoVenda) {
		
		String linha = "2"; // Tipo
		
		// The price change is written only when the debit/credit flag is above 0. A suggested
		// price of 10.00 and a sale at 9.50 give 0.50, and a sale above the suggestion gives a
		// negative value; with the flag at 0 the field is 0.
		double dbcrItem = 0;
		// Se houve alguma modificacao
		if (item.getFlagDebitoCredito() > 0) {
			dbcrItem = item.getPrecoSugerido() - item.getPrecoVenda();
		}
		
		double descontoAcrescimo = item.getAcrescimoPedidoValor() - item.getDescontoPedidoValor();
		linha += Conversao.formatarZeroEsquerda(item.getNumeroPedido(), 6) + // Numero do pedido
				Conversao.formatarZeroEsquerda(item.getProdutoCodigo(), 15) + // Produto codigo
				Conversao.formatarZeroEsquerda(item.getQuantidade(), 10, casasDecimaisQuantidade) + // Quantidade
				Conversao.formatarZeroEsquerda(item.getPrecoVenda(), 10, casasDecimaisPrecoVenda) + // Preço praticado
				Conversao.formatarZeroEsquerda(item.getPrecoSugerido(), 10, casasDecimaisPrecoVenda) + // Preço sugerido
				Conversao.formatarZeroEsquerda(descontoAcrescimo, 10, 2) + //Valor do acrescimo ou desconto posterior
				// Campo vazio + flag de oferta
				" " + (item.getOfertaNumero() > 0 ? "1" : "0") + 
				Conversao.formatarZeroEsquerda(dbcrItem, 10, 2) + //Valor da modificacao de preco
				Conversao.formatarZeroEsquerda(item.getNumeroPedido(), 10) + 
				Conversao.formatarEspacoDireita(item.getUnidade(), 5) + // Unidade de medida
				Conversao.formatarZeroEsquerda(item.getQuantidadeUnidade(), 5) + // Quantidade de Unidade de medida
				Conversao.formatarZeroEsquerda(item.getKitCodigo(), 10) + // Codigo do Kit
				Conversao.formatarZeroEsquerda(Conversao.nvlInteger(item.getPromocaoNumero(), 0).intValue(), 10); // Codigo da Promocao
		// The geolocation fields sit between the promotion code and the promotional discounts, in
		// the same layout that kit lines use.
		linha += this.gerarLinhaTxtItemGeolocalizacao(item);
		
		linha += Conversao.formatarZeroEsquerda(item.getDescontoPromocional(), 10, 2) +          //PEI_DESCONTOPROMOCIONAL
                         Conversao.formatarZeroEsquerda(item.getDescontoPromocionalUnitario(), 10, 2) + //PEI_DESCONTOPROMOCIONALUNITARIO
                         Conversao.formatarZeroEsquerda(item.getDescontoPromocionalPedidoRateio(), 10, 2); //PEI_RATEIODESCONTOPROMOCIONAL
		
		// The normalized bonification quantity uses 3 decimals; the attained quantity and the two
		// flags are whole numbers.
		linha += Conversao.formatarZeroEsquerda(item.getPromocaoBonificacaoQuantidadeNormalizadaVenda(), 10, 3) +       //PEI_PROBONIFQTDENORMALIZADAVENDA
			 Conversao.formatarZeroEsquerda(item.getPromocaoBonificacaoQuantidadeAtingida(), 10) +                   //PEI_PROBONIFQTDATINGIDA
			 Conversao.formatarZeroEsquerda(item.getPromocaoFlagConcedidaItem(), 1) +                                //PEI_PROFLAGCONCEDIDAITEM
			 Conversao.formatarZeroEsquerda(item.getPromocaoFlagBonificacaoConvertidaDesconto(), 1);                 //PEI_PROFLAGBONIFCONVERTIDADESCONTO
		
		return linha;
	}
	
	/**
	 * Emissão dos dados dos itens e kit, referente ao local de emissão.
	 */
	private String gerarLinhaTxtItemGeolocalizacao(IItemPedidoCadastro item){
		// Shared by items and kits through IItemPedidoCadastro. Coordinates become text through
		// String.valueOf and are space-padded to 30, so a latitude of -23.5 is written as "-23.5"
		// followed by spaces; the distance uses 3 decimals.
		return Conversao.formatarEspacoDireita(String.valueOf(item.getLatitude()), 30) +
		         Conversao.formatarEspacoDireita(String.valueOf(item.getLongitude()), 30) +
		         Conversao.formatarEspacoDireita(item.getEnderecoEmissaoDescricao(), 300, true) +
		         Conversao.formatarEspacoDireita(String.valueOf(item.getLatitudeEnderecoReferencia()), 30) +
		         Conversao.formatarEspacoDireita(String.valueOf(item.getLongitudeEnderecoReferencia()), 30) +
		         Conversao.formatarZeroEsquerda(item.getDistanciaEntreEnderecos(), 10, 3) +
		         Conversao.formatarZeroEsquerda(item.getEnderecoReferenciaCodigo(), 10);
	}
	
	/**
	 * Type-3 kit line. A null kit yields a null line, which gravarLinhaTxt skips because it writes
	 * only strings that StringUtil.isValida accepts. The table price is read through doubleValue,
	 * so it must not be null.
	 */
	private String gerarLinhaTxtKitPedido(KitPedido kitPedido, int casasDecimaisQuantidade,
			int casasDecimaisPrecoVenda) {
		String linha;
		if (kitPedido == null){
			linha = null;
		}else{
			linha = "3" +
					Conversao.formatarZeroEsquerda(kitPedido.getPedidoNumero(), 6) + 
					Conversao.formatarZeroEsquerda(kitPedido.getKitCodigo(), 10) + 
					Conversao.formatarZeroEsquerda(kitPedido.getQuantidade(), 10, casasDecimaisQuantidade) + 
					Conversao.formatarZeroEsquerda(kitPedido.getPreco(), 10, casasDecimaisPrecoVenda) + 
					Conversao.formatarZeroEsquerda(kitPedido.getPrecoTabela().doubleValue(), 10, casasDecimaisPrecoVenda);
			linha += this.gerarLinhaTxtItemGeolocalizacao(kitPedido);
		}
		
		return linha;
	}

	/**
	 * Every record passes through here. Lines that StringUtil.isValida rejects are dropped without
	 * any log entry, and println adds the line separator.
	 */
	private void gravarLinhaTxt(PrintWriter out, String linha) throws IOException {
		if (StringUtil.isValida(linha)){
			out.println(linha);
		}
	}

	/**
	 * The text begins with a line break, because gerarLog writes one before every entry.
	 */
	public String getLog(){
		return sbLog.toString();
	}
	
	private void gerarLog(String msg){
		sbLog.append(PropriedadeSistema.QUEBRA_LINHA);
		sbLog.append(msg);
	}
	
	/**
	 * The success flag is set even when no order was exported; isPedidosExportadoComSucesso still
	 * needs geradoExportacaoPedido as well.
	 */
	public void atualizarPedidosEnvioSucesso(GenericDAO<IPersistent> retaguarda){
		this.pedidoExportadoSucesso = true;
		// The update applies only to the orders written to this batch that are still flagged to
		// transmit, except status 100.
		if (this.pedidosExportados.isEmpty()){
			return;
		}
		// With pedidosExportados holding 5 and 7, GenericDAO.createIN restricts the update to
		// orders 5 and 7, setting status 102 and clearing the transmit flag.
		String sqlUpdate = "update pedido set ped_stpcodigo = 102 , ped_transmite = 0 " +
                                   "where ped_transmite = 1 and ped_stpcodigo <> 100" +
                                   " and ped_numero in " + GenericDAO.createIN(this.pedidosExportados);
		retaguarda.executeSql(sqlUpdate);
	}
	
	public void atualizarClientesEnvioSucesso(GenericDAO<IPersistent> retaguarda){
		String sqlUpdate = "update cliente set cli_status = 'T' " +
                                   "where cli_status = 'I'";
		retaguarda.executeSql(sqlUpdate);
	}
	
	/**
	 * Messages in status T with the send permission set become S. The transmission time is stamped
	 * with the current epoch milliseconds and the permission is cleared.
	 */
	public void atualizarMensagensEnvioSucesso(GenericDAO<IPersistent> retaguarda){
		String sqlUpdate = "update msgcorreio set msc_status = 'S'," +
				" msc_datatrans = " + System.currentTimeMillis() + ", msc_permenv = 0" +
				" where msc_status = 'T' and msc_permenv = 1;";
		retaguarda.executeSql(sqlUpdate);
	}
	
	/**
	 * Sets every quote still in status 0 to 1.
	 */
	public void atualizarCotacaoConcorrenteEnvioSucesso(GenericDAO<IPersistent> retaguarda){
		String update = "update cotacaoconc set cco_status = 1 where cco_status = 0";
                
		retaguarda.executeSql(update);
	}
	
	/**
	 * Atualizar visitas negativadas transmitidas.
	 */
	public void atualizarVisitasNegativadas(GenericDAO<IPersistent> retaguarda){
		// Marks every visit still flagged 0 as transmitted by setting it to 1.
		String update = "update visitanegativada set vsn_transmitida = 1 where vsn_transmitida = 0";
		retaguarda.executeSql(update);
	}
	
	/**
	 * Atualizar ocorrencias de financeiro, enviadas com sucesso.
	 * @param retaguarda conexão com a retaguarda.
	 */
	public void atualizarOcorrenciasFinanceiro(GenericDAO<IPersistent> retaguarda){
		// Clears the transmit flag on every occurrence that still has it set to 1.
		String update = "UPDATE finangocor SET "+
				"fgo_transmitir = 0 "+
				"WHERE fgo_transmitir = 1";
		retaguarda.executeSql(update);
	}
	
	/**
	 * Header written as the first line of every text part. Id 123 gives PTOSPACKDB-123.PDB, the
	 * upper-case counterpart of the archive name ptospackdb-123.pck.
	 */
	public String getNomeArquivoArmazenamento(int idArquivo){
		return "PTOSPACKDB-" + idArquivo + ".PDB";
	}
	
	/**
	 * True only after a run has completed the order loop and atualizarPedidosEnvioSucesso has been
	 * called on the same instance.
	 */
	public boolean isPedidosExportadoComSucesso(){
		return this.geradoExportacaoPedido && this.pedidoExportadoSucesso;
	}
}
