/*
 * Applies order-return data from the server to local sales orders, their items, products and
 * clients. The data comes either from a RetornoPedido object or from fixed-width text files in the
 * import folder. Each return has up to three record kinds: a header (type 0) that logs the event,
 * item records (type 2) that adjust attended quantities and, for files, stock, and closing records
 * (type 1) that set the order status, value, observation and client balances. Every step writes
 * text both to LogPedido rows through daoLoc and to the sbLog buffer, which each importar call
 * returns for display.
 */
package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RespostaRetornoPedido;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RetornoPedido;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RetornoPedidoFechamento;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RetornoPedidoItem;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.LogPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoDescricao;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ImportacaoRetorno {
	
	/**
	 * Filled only by gerarLogUsuario and created only in the constructor, never cleared, so an
	 * instance reused for a second import also returns the messages of the earlier ones.
	 */
	private StringBuffer sbLog = null;
	private Context context = null;
	/**
	 * daoLoc holds orders, order items and LogPedido rows; daoExt holds products, product
	 * descriptions and clients.
	 */
	private GenericDAO<IPersistent> daoLoc = null;
	private GenericDAO<IPersistent> daoExt = null;
	/**
	 * Timestamp of the current import, 0 until an importar call sets it; gerarLogBanco stamps
	 * every LogPedido it inserts with this value.
	 */
	private long dataRetorno = 0;
	
	public ImportacaoRetorno(Context context) {
		this.context = context;
		daoLoc = BD_Loc.getInstancia().getDao();
		daoExt = BD_Ext.getInstancia().getDao();
		sbLog = new StringBuffer();
	}
	
	/**
	 * Handles a single RetornoPedido in a fixed order: header log first, then item records, then
	 * closing records, so the item messages appear before the status lines in both logs.
	 */
	public String importar(RespostaRetornoPedido respostaRetornoPedido, Pedido pedidoAtual) {
		dataRetorno = Calendar.getInstance().getTimeInMillis();
		RetornoPedido retornoPedido = respostaRetornoPedido.getRetornoPedido();
		// The Pedido returned here is not passed on; each later step receives pedidoAtual and
		// reloads the order by number when it is null or has a different number.
		extrairConteudoRetornoTipo0(retornoPedido, pedidoAtual);
		extrairConteudoRetornoTipo2(retornoPedido, pedidoAtual);
		extrairConteudoRetornoTipo1(retornoPedido, pedidoAtual);
		return sbLog.toString();
	}
	
	private Pedido extrairConteudoRetornoTipo0(RetornoPedido retornoPedido, Pedido pedidoAtual) {
		String statusPedido = retornoPedido.getStatus();
		int numeroPedidoPalm = retornoPedido.getNumeroPedidoVik();
		
		// The event date is formatted as dd/MM/yyyy only when present; a null date leaves the date
		// line out of the header log.
		Pedido pedido = processarDadosRegistro0(statusPedido, numeroPedidoPalm, pedidoAtual, (retornoPedido.getDataEvento() != null) ? Conversao.formatarDataDDMMAAAA(retornoPedido.getDataEvento()) : null, retornoPedido.getHoraEvento(), retornoPedido.getNomeMotorista());
		return pedido;
	}
	
	/**
	 * Only writes logs: a blank separator line, then the header block. When the order was not
	 * found locally, the header writes nothing.
	 */
	private Pedido processarDadosRegistro0(String statusPedido, int numeroPedidoPalm, Pedido pedido, String dataEventoStr, String horaEventoStr, String nomeMotorista) {
		if (pedido != null) {
			gerarLogUsuario(" " + PropriedadeSistema.QUEBRA_LINHA);
			gerarLogBanco(pedido.getNumero(), " " + PropriedadeSistema.QUEBRA_LINHA);
			gerarLogTipo0(pedido.getNumero(), statusPedido, dataEventoStr, horaEventoStr, nomeMotorista);
		}
		
		return pedido;
	}
	
	public void extrairConteudoRetornoTipo2(RetornoPedido retorno, Pedido pedidoAtual) {
		List<RetornoPedidoItem> itens = retorno.getRetornoPedidoItems();
		for (RetornoPedidoItem item : itens) {
			// A non-numeric return code throws NumberFormatException, which stops the loop and
			// skips the remaining items.
			int codigoRetorno = Integer.parseInt(item.getCodigoRetorno());
			int numeroPedidoPalm = retorno.getNumeroPedidoVik();
			int codigoProduto = item.getCodigoProduto();
			double quantAtendida = item.getQtdeAtendida(); 
			String mensagem = item.getMensagem();
			// On this path the stock stays untouched (atualizarEstoque false) and statusProduto is
			// null, so only a quantity difference produces a log. The returned order is carried to
			// the next item, so a lookup happens only when the order number changes.
			pedidoAtual = processarDadosRegistro2(pedidoAtual, codigoRetorno, numeroPedidoPalm, codigoProduto, quantAtendida, mensagem, 0, false);
		}
		
	}

	private Pedido processarDadosRegistro2(Pedido pedidoAtual, int codigoRetorno, int numeroPedidoPalm, int codigoProduto, double quantAtendida, String mensagem, double estoque, boolean atualizarEstoque) {
		return processarDadosRegistro2(pedidoAtual, codigoRetorno, numeroPedidoPalm, codigoProduto, quantAtendida, mensagem, estoque, atualizarEstoque, null);
	}
	
	/**
	 * Finds the item by order number and product code; when no such item exists locally, nothing
	 * is logged or saved and the order is returned as it is.
	 */
	private Pedido processarDadosRegistro2(Pedido pedidoAtual, int codigoRetorno, int numeroPedidoPalm, int codigoProduto, double quantAtendida, String mensagem, double estoque, boolean atualizarEstoque, String statusProduto) {
		if ((pedidoAtual == null) || (pedidoAtual.getNumero() != numeroPedidoPalm)) {
			pedidoAtual = daoLoc.uniqueResult(Pedido.class, "ped_numero=?", new String[] { String.valueOf(numeroPedidoPalm) });
		}
		
		ItemPedido itemPedido = daoLoc.uniqueResult(ItemPedido.class, "ipv_pednumero=? and ipv_procodigo=?", new String[] { Integer.toString(numeroPedidoPalm), String.valueOf(codigoProduto) });
		if (itemPedido != null) {
			String produtodescricao;
			Produto produto = itemPedido.getProduto();
			
			// The log label comes from the loaded Produto, otherwise from ProdutoDescricao in
			// daoExt, falling back to the bare code; for example, code 123 with description ARROZ
			// gives "123 - ARROZ".
			if (produto != null) {
				produtodescricao = produto.getDescricao();
				if (atualizarEstoque) {
					// Stock errors are printed and swallowed, so the item's quantity and logs are
					// still processed.
					try {
						produto.setEstoque(estoque);
						daoExt.update(produto);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ProdutoDescricao descricao = daoExt.uniqueResult(ProdutoDescricao.class, "pro_codigo = " + itemPedido.getProdutoCodigo(), null);
				produtodescricao = String.valueOf(itemPedido.getProdutoCodigo());
				if (descricao != null && StringUtil.isValida(descricao.getDescricao())) {
					produtodescricao = descricao.getCodigo() + " - " + descricao.getDescricao();
				}
			}
			
			// Logs when the product is rejected (R) or the attended quantity differs, for example
			// ordered 10 and attended 8. A rejection with code 96 is shown as attended 0.
			if ("R".equalsIgnoreCase(statusProduto) || itemPedido.getQuantidade() != quantAtendida) {
				if ("R".equalsIgnoreCase(statusProduto) && codigoRetorno == 96) {
					quantAtendida = 0D;
				}
				
				gerarLogTipo2(pedidoAtual.getNumero(), 
							  mensagem, 
							  codigoRetorno, 
							  produtodescricao, 
							  quantAtendida, 
							  itemPedido.getQuantidade(), 
							  statusProduto);
			}
			
			// Writes the attended quantity back only when it differs and is nonzero: 10 to 8 saves
			// 8, but 10 to 0 keeps 10. The zero set for an R/96 item therefore never reaches the
			// database.
			if (itemPedido.getQuantidade() != quantAtendida && quantAtendida != 0D) {
				itemPedido.setQuantidade(quantAtendida);
				daoLoc.update(itemPedido);
			}
			
			// Blocked items with a code other than 1 get a further entry; gerarLogTipo2 omits the
			// quantity line for B, so this entry carries only the label and message.
			if ("B".equalsIgnoreCase(statusProduto) && codigoRetorno != 1) {
				gerarLogTipo2(pedidoAtual.getNumero(), 
						  	  mensagem, 
						  	  codigoRetorno, 
						  	  produtodescricao, 
						  	  quantAtendida, 
						  	  itemPedido.getQuantidade(), 
						  	  statusProduto);
			}
		}
		return pedidoAtual;
	}
	
	/**
	 * The order status comes from the RetornoPedido itself, not from each closing record; a
	 * missing message or observation becomes an empty string before processing.
	 */
	public void extrairConteudoRetornoTipo1(RetornoPedido retorno, Pedido pedido) {
		List<RetornoPedidoFechamento> fechamentos = retorno.getRetornoPedidoFechamentos();
		for (RetornoPedidoFechamento fechamento : fechamentos) {
			int codigoRetorno = Integer.parseInt(fechamento.getCodigoRetorno());
			String statusPedido = retorno.getStatus();
			int numeroPedidoPalm = retorno.getNumeroPedidoVik();
			String pedidoServidor = fechamento.getPedidoRetaguarda();
			double creditoCliente = fechamento.getCreditoCliente(); 
			double debitoCliente = fechamento.getDebitoCliente();
			String mensagem;
			if (StringUtil.isValida(fechamento.getMensagem())) {
				mensagem = fechamento.getMensagem();
			} else {
				mensagem = "";
			}
			double valorFinalDoPedido = fechamento.getValorFinal();
			String observacao = (fechamento.getObservacao() == null) ? "" : fechamento.getObservacao();
			String descricaoStatusPedido = fechamento.getDescricaoStatus();
			
			pedido = processarDadosRegistro1(pedido, codigoRetorno, statusPedido, numeroPedidoPalm, pedidoServidor, creditoCliente, debitoCliente, mensagem, valorFinalDoPedido, observacao, descricaoStatusPedido);
		}
	}

	/**
	 * Even when the order is not found locally, the closing log is still written, under the
	 * received number and with an empty client name.
	 */
	private Pedido processarDadosRegistro1(Pedido pedido, int codigoRetorno, String statusPedido, int numeroPedidoPalm, String pedidoServidor, double creditoCliente, double debitoCliente, String mensagem, double valorFinalDoPedido, String observacao, String descricaoStatusPedido) {
		if ((pedido == null) || (pedido.getNumero() != numeroPedidoPalm)) {
			pedido = daoLoc.uniqueResult(Pedido.class, "ped_numero=?", new String[] { String.valueOf(numeroPedidoPalm) });
		}
		
		String clienteRazao = "";
		if (pedido != null) {
			modificarStatusDoPedido(pedido, statusPedido, codigoRetorno);
			
			// Rejected or blocked orders keep their local value; other statuses take the value
			// sent by the server.
			if (!statusPedido.equals("R") && !statusPedido.equals("B")) {
				pedido.setValor(valorFinalDoPedido);
			}
			
			String obsPed;
			// The received observation is appended after a space, so "ENTREGAR CEDO" plus "OK"
			// becomes "ENTREGAR CEDO OK"; each processed closing record appends again.
			if (pedido.getObservacao() != null) {
				obsPed = pedido.getObservacao() + " " + observacao;
			} else {
				obsPed = observacao;
			}
			
			pedido.setObservacao(obsPed);
			daoLoc.update(pedido);
			
			Cliente cliente = pedido.getCliente();
			if (cliente != null) {
				// Credit and debit are replaced, not added to, and saved through daoExt.
				cliente.setValorCredito(creditoCliente);
				cliente.setValorDebito(debitoCliente);
				clienteRazao = pedido.getCliente().getRazao();
				daoExt.update(cliente);
			} else {
				// With no client loaded, the log shows the person code instead of the company
				// name.
				clienteRazao = String.valueOf(pedido.getPessoaCodigo());
			}
		}
		gerarLogTipo1(numeroPedidoPalm, 
					  mensagem + "\n" + observacao, 
					  codigoRetorno, 
					  statusPedido, 
					  clienteRazao,
					  descricaoStatusPedido, 
					  pedidoServidor);
		return pedido;
	}
	
	/**
	 * Reads each return file in comparator order. The first character of a line picks the record
	 * type, and the order found by the last header line is passed to the following 2 and 1 lines.
	 */
	public String importar() {
		File[] retornos = Arquivo.PASTA_IMPORTACAO.listFiles(Arquivo.FILTRO_ARQ_RETORNO);
		Arrays.sort(retornos, Arquivo.COMPARATOR_FILES);
		
		for (File fileRPV : retornos) {
			try {
				FileReader fileReader = new FileReader(fileRPV);
				BufferedReader leitor = new BufferedReader(fileReader);
				Pedido pedidoAtual = null;
				StringBuilder linhasComFalha = new StringBuilder();
				
				// Reset per file, so all LogPedido rows of one file share one timestamp.
				dataRetorno = Calendar.getInstance().getTimeInMillis();
				
				while (true){
					String linha = leitor.readLine();
					if(linha == null){
						break;
					}
					
					try {
						// Lines starting with any other character, including empty lines, are
						// neither processed nor kept as failed, so they disappear when the file is
						// rewritten or deleted.
						if(linha.startsWith("0")) {
							pedidoAtual = extrairConteudoRetornoTipo0(linha);
						} else if (linha.startsWith("2")) {
							extrairConteudoRetornoTipo2(linha, pedidoAtual);
						} else if (linha.startsWith("1")) {
							extrairConteudoRetornoTipo1(linha, pedidoAtual);
						}
					} catch (Exception e) {
						e.printStackTrace();
						linhasComFalha.append(linha).append("\r\n");
					}
				}
				leitor.close();
				
				// exclui o arquivo importado; as linhas que falharam ficam para a próxima importação
				if (linhasComFalha.length() > 0) {
					gerarLogUsuario("Nao foi possivel extrair os retornos do arquivo " + fileRPV.getName());
					// FileWriter without append truncates the file to the failed lines; on the
					// next import each of them runs all its steps again.
					FileWriter escritor = new FileWriter(fileRPV);
					escritor.write(linhasComFalha.toString());
					escritor.close();
				} else {
					fileRPV.delete();
				}
			} catch (Exception e) {
				// An error outside the per-line handling, such as failing to open the file, moves
				// on to the next file without deleting this one.
				e.printStackTrace();
				gerarLogUsuario("Nao foi possivel extrair os retornos do arquivo" + fileRPV.getName());
			}
		}
		return sbLog.toString();
	}
	
	/**
	 * Header layout by character index: 1-2 return code, 3 status, 4-9 order number, 10-19 driver
	 * code, 20-29 date, 30-37 time, 38-67 driver name. A line shorter than 68 characters throws
	 * and is kept as failed. The returned order may be null and becomes pedidoAtual for the
	 * following lines.
	 */
	public Pedido extrairConteudoRetornoTipo0(String linha) {
		String statusPedido;
		int numeroPedidoPalm;
		
		int codigoRetorno = Integer.parseInt(linha.substring(1, 3));
		
		statusPedido = linha.substring(3, 4);
		numeroPedidoPalm = Integer.parseInt(linha.substring(4, 10));
		
		String codigoMotorista = linha.substring(10, 20);
		String dataEventoStr = linha.substring(20, 30);
		String horaEventoStr = linha.substring(30, 38);
		String nomeMotorista = linha.substring(38,68);
		
		Pedido pedido = daoLoc.uniqueResult(Pedido.class, "ped_numero=?", new String[]{String.valueOf(numeroPedidoPalm)});

		processarDadosRegistro0(statusPedido, numeroPedidoPalm, pedido, dataEventoStr, horaEventoStr, nomeMotorista);

		verificarModificarStatusDiretamente(codigoRetorno, statusPedido, numeroPedidoPalm, pedido);

		return pedido;
	}
	
	private void verificarModificarStatusDiretamente(int codigoRetorno, String statusPedido, int numeroPedidoPalm, Pedido pedido) {
		// Acts only on a rejection, and only when the order is missing locally, or when it is
		// neither accepted nor already rejected; the database status is then written by order
		// number even without a loaded Pedido.
		if (StringUtil.isValida(statusPedido) && "R".equalsIgnoreCase(statusPedido) && (pedido == null || (isPedidoNaoAceito(pedido) && Pedido.STATUS_REJEITADO != pedido.getStatusRetorno()))) {
			modificarStatusDoPedido(pedido, numeroPedidoPalm, statusPedido, codigoRetorno, true);
		}
	}
	
	/**
	 * Item layout: 1-2 code, 3 product status, 4-9 order, 10-24 product, 25-34 quantity and 35-44
	 * stock with three implied decimals ("0000012500" gives 12.5), 45-94 message, 95-104 tax
	 * situation. A line needs at least 105 characters.
	 */
	public void extrairConteudoRetornoTipo2(String linha, Pedido pedidoAtual) {
		int numeroPedidoPalm;
		
		int codigoRetorno = Integer.parseInt(linha.substring(1, 3));
		String statusProduto = linha.substring(3, 4);
		numeroPedidoPalm = Integer.parseInt(linha.substring(4, 10));
		int codigoProduto = Integer.parseInt(linha.substring(10, 25));
		double quantAtendida = Double.parseDouble(linha.substring(25, 35)) / 1000.0D;
		double estoque = Double.parseDouble(linha.substring(35, 45)) / 1000.0D;
		String mensagem = linha.substring(45, 95);
		String situacaoTributaria = linha.substring(95, 105);
		
		processarDadosRegistro2(pedidoAtual, codigoRetorno, numeroPedidoPalm, codigoProduto, quantAtendida, mensagem, estoque, true, statusProduto);
	}
	
	/**
	 * Closing layout with two implied decimals ("0000012345" gives 123.45): 1-2 code, 3 status,
	 * 4-9 order, 10-19 server order, 20-39 credit and debit, 40-89 message, 90-99 document,
	 * 100-109 value. The observation is read only from lines of 160 or more characters, the status
	 * description only from lines of exactly 190.
	 */
	public void extrairConteudoRetornoTipo1(String linha, Pedido pedido) {
		int numeroPedidoPalm;
		 
		int codigoRetorno = Integer.parseInt(linha.substring(1, 3));
		String statusPedido = linha.substring(3, 4);
		numeroPedidoPalm = Integer.parseInt(linha.substring(4, 10));
		String pedidoServidor = linha.substring(10, 20);
		double creditoCliente = Double.parseDouble(linha.substring(20, 30)) / 100D;
		double debitoCliente = Double.parseDouble(linha.substring(30, 40)) / 100D;
		String mensagem = linha.substring(40, 90);
		String cpfCliente = linha.substring(90, 100);
		double valorFinalDoPedido = Double.parseDouble(linha.substring(100, 110)) / 100D;
		String observacao = "";
		if (linha.length() >= 160) {
			observacao = linha.substring(110, 160);
		}
		String descricaoStatusPedido = null;
		if (linha.length() == 190) {
			descricaoStatusPedido = linha.substring(160, 190);
		}

		processarDadosRegistro1(pedido, codigoRetorno, statusPedido, numeroPedidoPalm, pedidoServidor, creditoCliente, debitoCliente, mensagem, valorFinalDoPedido, observacao, descricaoStatusPedido);
	}
	
	/*
	 * Metodo que modificara o atributo statusRetorno do Pedido.
	 * A modificação é realizada somente se o pedido não estiver aceito (statusRetorno 1 ou 2)
	 * 
	 */
	private int modificarStatusDoPedido(Pedido pedido, String statusPedido, int codigoRetorno) {
		// Called only with a loaded order; it changes the object but leaves saving to the caller.
		return modificarStatusDoPedido(pedido, pedido.getNumero(), statusPedido, codigoRetorno, false);
	}
	
	/**
	 * The status is computed even when it is not applied. The in-memory order changes only if it
	 * is not accepted, and the auto-retransmit flag is set only for R when the Viking parameter
	 * enables it. With atualizarStatusBanco, the number-based update runs whether or not the order
	 * is loaded, and its errors are printed and ignored.
	 */
	private int modificarStatusDoPedido(Pedido pedido, int pedidoNumero, String statusPedido, int codigoRetorno, boolean atualizarStatusBanco) {
		int statusRetorno = getStatusRetornoPedido(statusPedido, codigoRetorno);
		if (pedido != null && isPedidoNaoAceito(pedido)) {
			pedido.setStatusRetorno(statusRetorno);
			
			if (PropriedadeSistema.getParametroViking().isRetrasmiteAutomaticoPedidoRejeitado() && statusPedido.equalsIgnoreCase("R")) {
				pedido.setFlagTransmite(Pedido.TRANSMITE);
			}
		}
		
		if (atualizarStatusBanco) {
			try {
				Pedido.atualizarStatusRetornoPedido(pedidoNumero, statusRetorno);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return statusRetorno;
	}
	
	private boolean isPedidoNaoAceito(Pedido pedido) {
		// Once an order is accepted, with or without cuts, later returns no longer change its
		// status in memory.
		return pedido.getStatusRetorno() != Pedido.STATUS_ACEITO && pedido.getStatusRetorno() != Pedido.STATUS_ACEITO_CORTES;
	}
	
	private void gerarLogTipo0(int numeroPedido, String statusPedido, String dataEventoStr, String horaEventoStr, String nomeMotorista) {
		// This local builder hides the sbLog field; the heading shows the current time, not
		// dataRetorno.
		StringBuilder sbLog = new StringBuilder("*** Pedido " + numeroPedido + " " + Conversao.formatarData(new Date(), "dd/MM/yyyy HH:mm:ss") + " ***");
		
		if (StringUtil.isValida(dataEventoStr)) {
			sbLog.append(PropriedadeSistema.QUEBRA_LINHA);
			sbLog.append("Data Do Evento: ").append(dataEventoStr);
			if (StringUtil.isValida(horaEventoStr)) {
				sbLog.append(" ").append(horaEventoStr);
			}
		}
		
		if (StringUtil.isValida(nomeMotorista)) {
			sbLog.append(PropriedadeSistema.QUEBRA_LINHA);
			sbLog.append("Motorista: ").append(nomeMotorista);
		}
		
		gerarLogUsuario(sbLog.toString());
		gerarLogBanco(numeroPedido, sbLog.toString());
	}

	private void gerarLogTipo2(int numeroPedido, String mensagem, int codigoRetorno, String produtoDesc, double quantAtendida, double quantItem, String statusProduto) {
		String log;
		// A fixed-width message of only spaces counts as absent, and the text for the return code
		// is used instead.
		if (mensagem != null && mensagem.length() > 0 && !mensagem.matches("^\\s*$")) {
			log = produtoDesc + PropriedadeSistema.QUEBRA_LINHA + "\t \t \t \t \t" + mensagem + PropriedadeSistema.QUEBRA_LINHA;
		} else {
			log = ItemPedido.getStatus(context, codigoRetorno);
		}
		
		// Blocked products get no quantity line; the others show ordered and attended quantities
		// with the configured number of decimal places.
		if (!"B".equalsIgnoreCase(statusProduto)) {
			log += " " + produtoDesc + PropriedadeSistema.QUEBRA_LINHA + 
					context.getString(R.string.texto_quantidade) + " = " + Conversao.formatarValor(quantItem, PropriedadeSistema.getParametroViking().getCasasDecimaisQuantidade()) + " [ " + context.getString(R.string.texto_atendida) +
					" = " + Conversao.formatarValor(quantAtendida, PropriedadeSistema.getParametroViking().getCasasDecimaisQuantidade()) + " ] " + PropriedadeSistema.QUEBRA_LINHA;
		}
		
		gerarLogBanco(numeroPedido, log);
		gerarLogUsuario(log);
		
	}

	/**
	 * R always means rejected. B is mapped to the analysis variant of accepted, of accepted with
	 * cuts, or to plain analysis. C means cancelled after analysis, and N or the not-effected code
	 * means not effected. Any other status keeps the return code itself as the status, for example
	 * a blank status with code 5 gives 5.
	 */
	private int getStatusRetornoPedido(String statusPedido, int codigoRetorno) {
		int statusRetorno = codigoRetorno;
		if (statusPedido != null && statusPedido.equalsIgnoreCase("R")) {
			statusRetorno = Pedido.STATUS_REJEITADO;
		} else if (statusPedido != null && statusPedido.equalsIgnoreCase("B") && statusRetorno == Pedido.STATUS_ACEITO) {
			statusRetorno = Pedido.STATUS_ACEITO_ANALISE;
		} else if (statusPedido != null && statusPedido.equalsIgnoreCase("B") && statusRetorno == Pedido.STATUS_ACEITO_CORTES) {
			statusRetorno = Pedido.STATUS_ACEITO_CORTES_ANALISE;
		} else if (statusPedido != null && statusPedido.equalsIgnoreCase("B")) {
			statusRetorno = Pedido.STATUS_EM_ANALISE;
		} else if (statusPedido != null && statusPedido.equalsIgnoreCase("C")) {
			statusRetorno = Pedido.STATUS_CANCELADO_APOS_ANALISE;
		} else if ((statusPedido != null && statusPedido.equalsIgnoreCase("N")) || codigoRetorno == Pedido.STATUS_ACEITO_NAO_EFETIVADO) {
			statusRetorno = Pedido.STATUS_ACEITO_NAO_EFETIVADO;
		}
		return statusRetorno;
	}

	private void gerarLogTipo1(int numeroPedido, String mensagem, int codigoRetorno, String statusPedido, String clienteRazao, String descricaoStatus, String numeroPedidoServidor) {
		// The message passed in is the message plus a newline plus the observation; trimming
		// removes that newline when the observation is empty.
		String log = Pedido.getStatusStr(context, codigoRetorno);
		
		if (mensagem != null && mensagem.trim().length() > 0) {
			log += " - " + mensagem.trim();
		}

		log += PropriedadeSistema.QUEBRA_LINHA + 
				context.getString(R.string.texto_cliente) + " " + clienteRazao;
		
		gerarLogBanco(numeroPedido, log);
		gerarLogUsuario(log);
		gerarLogBanco(numeroPedido, getStatusPedido(statusPedido));
		gerarLogUsuario(getStatusPedido(statusPedido));
		// The DAV number is logged for an accepted status label or whenever a server order number
		// is present.
		if (context.getString(R.string.texto_pedido_status_aceito).equalsIgnoreCase(getStatusPedido(statusPedido)) || StringUtil.isValida(numeroPedidoServidor)) {
			gerarLogBanco(numeroPedido, "DAV N.: " + numeroPedidoServidor);
			gerarLogUsuario("DAV N.: " + numeroPedidoServidor);
		}
		// The status description goes only to the user log, not to LogPedido.
		if (descricaoStatus != null && descricaoStatus.trim().length() > 0) {
			gerarLogUsuario(descricaoStatus.trim());
		}
	}
	
	private void gerarLogBanco(int numeroPedido, String mensagem) {
		// Null or empty text inserts nothing; otherwise each call adds one LogPedido row.
		if (mensagem != null && mensagem.length() > 0) {
			LogPedido logPedido = new LogPedido(numeroPedido, mensagem, dataRetorno);
			daoLoc.insert(logPedido);
		}
	}

	private void gerarLogUsuario(String mensagem) {
		if (mensagem != null && mensagem.length() > 0) {
			sbLog.append(mensagem);
			sbLog.append(PropriedadeSistema.QUEBRA_LINHA);
		}
	}

	private String getStatusPedido(String status) {
		// A single space means accepted, r rejected and b blocked for analysis,
		// case-insensitively; any other status yields an empty string, which both log writers
		// skip.
		return " ".equalsIgnoreCase(status) ? context.getString(R.string.texto_pedido_status_aceito) : "r".equalsIgnoreCase(status) ? context.getString(R.string.texto_pedido_status_rejeitado) : "b".equalsIgnoreCase(status) ? context.getString(R.string.texto_pedido_status_bloqueadoanalise) : "";
	}
}
