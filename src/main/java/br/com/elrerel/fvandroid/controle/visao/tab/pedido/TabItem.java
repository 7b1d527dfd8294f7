/*
 * Drives the order-items tab: it lists the order's items with count and totals, and offers a
 * quick-sale panel for editing one item's quantity and price. Editing starts with
 * exibirLayoutVendaRapida(ItemPedido), which keeps the item being edited plus a clone used to
 * restore it. Saving runs two progress tasks: the first records coordinates and previews taxes,
 * and the cached second task changes the item inside a local database transaction. Save errors
 * route to dialogs: stock-rule prompts, a duplicate-item question, or a supervisor login for price
 * limits. Each of these can call salvarItemProgresso again on the same mutated item.
 */
package br.com.elrerel.fvandroid.controle.visao.tab.pedido;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.widget.NumberPicker;
import br.com.elrerel.api.android.widget.TabFactoryPadrao;
import br.com.elrerel.api.conexao.ConexaoFalhouEception;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.SolicitacaoEstoqueExcecao;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IKitPedido;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoDuplicadoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.negocio.OperacaoItem;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.KitPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.SalvarAlteracaoItemVendaRapida;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorItemPedidoDetalhe;
import br.com.elrerel.fvandroid.visao.pieces.popup.PopupLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabItem <T> extends TabFactoryPadrao {
	
	/**
	 * Root view captured in inicializarComponentes; createTabContent returns it, so it stays null
	 * until the tab is initialized.
	 */
	private View view                       = null;
	private TextView textNumItens 		    = null;
	private TextView textValor    		    = null;
	private View viewValorSeparador         = null;
	private TextView textValorImposto       = null; 
	private ListView listProdutos 		    = null;
	private List list;
	
	private GerentePedido gerentePedido 	    = null;
	private AdapterView.OnItemClickListener onItemPedidoClickListener;
	
	//venda rapida
	private LinearLayout layoutVendaRapida      = null;
	private EditText editValor					= null;
	private TextView textProdutoDescricao 	 	= null;
	private TextView textValorTotalItem		 	= null;
	private TextView textEstoque		 	 	= null;
	private Spinner spinnerUnidade 			 	= null;
	private ImageButton buttonSalvar			= null;
	private ImageButton buttonCancelar			= null;

	private NumberPicker numberQuantidade       = null;
	/**
	 * Item being edited; screen values, the force-stock flag and coordinates are written into this
	 * object in place.
	 */
	private ItemPedido itemPedidoSelecionado    = null;
	/**
	 * Clone taken when the quick-sale panel opens; it is used to undo edits after a failed save or
	 * a refused authorization.
	 */
	private IItemPedido itemPedidoParametro     = null;

	protected ProgressoDialogo progressoDialogo 	= null;

	SalvarAlteracaoItemVendaRapida salvarAlteracaoItemVendaRapida = null;

	/**
	 * Built lazily by getTarefaSalvarItem and reused for every save, so its overrides always read
	 * the current itemPedidoSelecionado.
	 */
	private TarefaProgresso tarefaSalvarItem     = null;

	//Botao sim da popup de autorizacao
	protected DialogInterface.OnClickListener onClickListenerSim = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PopupLogin popupLogin = new PopupLogin(getContext(), inflater, "Autorizar");

            popupLogin.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					
					if(popupLogin.isLogadoSupervisor()){
						
						try {
							// The transaction is opened before confirmarAutorizacao and closed
							// after it; any exception rolls it back and skips the retry.
							BD_Loc.getInstancia().beginTransaction();
							
							gerentePedido.getGerenteAutorizacao()
							.confirmarAutorizacao(
									gerentePedido.getPedido().getUsuarioLogin(),
									gerentePedido.getPedido().getUsuarioLogin());
							
							BD_Loc.getInstancia().endTransaction();
							
							salvarItemProgresso();
						} catch (Exception e) {
							BD_Loc.getInstancia().rollBackTransaction();
						}
						
					}else{
						
						try {
							// A new clone is taken, so later edits can't alter the snapshot
							// itself.
							itemPedidoSelecionado = (ItemPedido)itemPedidoParametro.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
			});

            // Posting defers showing the popup to the view's message queue, so it appears after
            // the current dialog click has finished.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    popupLogin.show(getView());
                }
            });

		}
	};
	
	//Pergunta caso confirm durante a venda de um item q ja existe no Pedido 
	//Sera feito a alteração ou não do item
	DialogInterface.OnClickListener listenerAlterarItem = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			salvarItemProgresso();
		};
	};
	
	//Listener para o botão nao da pergunta de alteração de um item ja existente
	DialogInterface.OnClickListener listenerNaoAlterarItem = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			exibirLayoutVendaRapida(false);
		}
	};
	
	
	//Oculta o layout de venda rapida
	protected android.content.DialogInterface.OnClickListener onClickSair = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			exibirLayoutVendaRapida(false);
		}
	};
	
	
	//Força a operação de estoque e salva o item
	protected android.content.DialogInterface.OnClickListener onClickForcarOperacaoEstoque = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			dialog.dismiss();
			itemPedidoSelecionado.setForcarAcaoEstoque(true);
			salvarItemProgresso();
		}
	};
	
	//Ativar GPS
		DialogInterface.OnClickListener listenerAtivarGPS = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				
				getContext().startActivity(intent);
				
			}
		};
	
	
	public TabItem(Context context,
			GerentePedido gerente ,
			AdapterView.OnItemClickListener onItemPedidoClickListener,
			SalvarAlteracaoItemVendaRapida salvarAlteracaoItemVendaRapida	) {
		
		// The tab inflates the tab_pedido_itens layout through the base class.
		super(context, R.layout.tab_pedido_itens);
		
		this.gerentePedido = gerente;
		this.onItemPedidoClickListener = onItemPedidoClickListener;
		this.salvarAlteracaoItemVendaRapida = salvarAlteracaoItemVendaRapida;

		// The progress dialog is created before inicializarTab, so every later save path can show
		// it.
		progressoDialogo = new ProgressoDialogo(getContext());
		
		inicializarTab();
	}

	@Override
	protected void inicializarComponentes() {
		// Every lookup below depends on the inflated view; the quick-sale widgets come from ids
		// under formProdutoPesquisa, which are found inside this same tab view.
		this.view = getView();
		
		this.textNumItens 	   = (TextView)view.findViewById(R.tabPedidoItens.textNumeroItens);
		this.textValor    	   = (TextView)view.findViewById(R.tabPedidoItens.textValor);
		this.textValorImposto  = (TextView)view.findViewById(R.tabPedidoItens.textValorImposto);
		this.viewValorSeparador= view.findViewById(R.tabPedidoItens.viewValorSeparador);
		this.listProdutos 	   = (ListView)view.findViewById(R.tabPedidoItens.listItemPedidos);

		this.layoutVendaRapida = (LinearLayout)view.findViewById(
				R.tabPedidoItens.layoutVendaRapida);
		
		this.editValor = (EditText)view.findViewById(
				R.formProdutoPesquisa.editValor);
		
		this.textProdutoDescricao = (TextView)view.findViewById(
				R.formProdutoPesquisa.textProdutoDescricao);
		
		this.spinnerUnidade = (Spinner)view.findViewById(
				R.formProdutoPesquisa.spinnerUnidade);

		this.textEstoque = (TextView)view.findViewById(
				R.formProdutoPesquisa.textEstoque);
		
		this.textValorTotalItem = (TextView)view.findViewById(
				R.formProdutoPesquisa.textValorTotalItem);
		
		this.buttonSalvar = (ImageButton)view.findViewById(
				R.formProdutoPesquisa.buttonSalvar);
		
		this.buttonCancelar = (ImageButton)view.findViewById(
				R.formProdutoPesquisa.buttonCancelar);

		this.numberQuantidade = (NumberPicker) view.findViewById(
				R.formProdutoPesquisa.numberQuantidade);

		registraEventos(); 
	}

	private void registraEventos() {
		
		// Quantity changes and leaving the price field both recompute the line total, so the total
		// stays in step with either input.
		this.numberQuantidade.setOnChangeListener(new NumberPicker.OnChangedListener() {

			@Override
			public void onChanged(NumberPicker picker) {
				atualizarValorItemVendaRapida();

			}
		});

		editValor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (!focused) {
                    atualizarValorItemVendaRapida();
                }
			}
		});

		buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Saving is handed to the callback supplied in the constructor; exceptions are
                    // printed and the panel stays as it is.
                    salvarAlteracaoItemVendaRapida.onSalvarAlterarVendaRapida();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
		
		buttonCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					exibirLayoutVendaRapida(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	protected void salvarItemPedido() throws Exception {
		try {

			// Nothing happens without a manager. Exceptions are printed and rethrown to the
			// caller.
			if(gerentePedido != null){
                salvarItemProgresso();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	protected void salvarItemProgresso() {
		
		// The save button is disabled to block double submission. The error handlers turn it back
		// on, and so does reopening the panel.
		buttonSalvar.setEnabled(false);
		
		progressoDialogo.show(getTarefaObterCoordenadas());
	}

    /**
     * Builds a fresh coordinates task on each call and passes the cached save task to its
     * constructor.
     */
    protected TarefaProgresso getTarefaObterCoordenadas(){
        return new TarefaProgresso(getString(R.string.mensagem_registrando_item),
                getString(R.string.mensagem_registrando_item),
                R.drawable.add_item, getTarefaSalvarItem() ) {

            @Override
            public void executarTarefa(Context context) throws Exception{

                try {
                    // A failure to record coordinates stops the flow only when the parameter
                    // requires item coordinates; otherwise it is ignored and the task completes.
                    gerentePedido.setCoordenadasItensPedido(itemPedidoSelecionado);
                } catch (Exception e) {
                    if(ParametroViking.getInstancia().isUsaCoordenadasItensPedido())
                        throw e;
                }
            }

            @Override
            public void atualizarTela(Context context) {

                try {
                    // A clone of the item is used for a tax recalculation and an order total
                    // preview.
                    aoModificarValorVenda(itemPedidoSelecionado);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void atualizarTelaErro(Context context, Exception ex) {
                String mensagemEx = gerentePedido.getMensagemDeErro(ex);
                // The manager's error text is followed by a question about opening GPS settings;
                // "yes" goes to listenerAtivarGPS.
                mensagemEx = mensagemEx + "\r\n"
                        + getString(R.string.pergunta_abrir_tela_configuracao_gps);

                Fabrica.getInstancia().exibirAlertaPositivoNegativo(context
                        , getString(R.string.titulo_localizacao)
                        ,mensagemEx
                        , R.drawable.gps
                        , getString(R.string.texto_sim)
                        , getString(R.string.texto_nao)
                        , listenerAtivarGPS);
                buttonSalvar.setEnabled(true);
            }

            @Override
            public void aoFinalizarTarefaErro(Context context) {
                // On task failure the panel is hidden and the button re-enabled.
                buttonSalvar.setEnabled(true);
                exibirLayoutVendaRapida(false);
            }
        };
    }
    
    public TarefaProgresso getTarefaSalvarItem(){

        if(tarefaSalvarItem == null) {
            tarefaSalvarItem = new TarefaProgresso(getString(R.string.mensagem_registrando_item),
                    getString(R.string.mensagem_aguarde), R.drawable.add_item) {

                @Override
                public void executarTarefa(Context context) throws Exception {
                    // Runs the transactional change; see salvarItem for the rollback and restore
                    // on failure.
                    salvarItem();
                }


                @Override
                public void atualizarTela(Context context) {
                    // On success the panel is hidden, the totals are recalculated and the list is
                    // rebuilt.
                    exibirLayoutVendaRapida(false);
                    gerentePedido.calcularTotais();
                    atualizarItens();
                }

                @Override
                public void atualizarTelaErro(Context context, Exception ex) {
                    // Dispatches on the exception type. Because && binds tighter than ||, a
                    // minimum-price error always asks for authorization. A maximum-price error
                    // asks only when the parameter allows selling above the maximum; otherwise it
                    // falls through to the generic toast.
                    if (ex instanceof SolicitacaoEstoqueExcecao) {
                        tratarErroSolicitacaoEstoque((SolicitacaoEstoqueExcecao) ex);
                    } else if (ex instanceof ItemPedidoDuplicadoExcecao) {
                        Fabrica.getInstancia().exibirAlertaPositivoNegativo(
                                context, getString(R.string.titulo_dialogo_itemduplicado),
                                getString(R.string.pergunta_alterar),
                                R.drawable.produto, getString(R.string.texto_sim),
                                getString(R.string.texto_nao), listenerAlterarItem, listenerNaoAlterarItem);

                    } else if (ex instanceof ItemPedidoPrecoMinimoExcecao
                            || ex instanceof ItemPedidoPrecoMaximoExcecao
                            && PropriedadeSistema.getParametroViking().isLiberaVendaAcimaMaximo()) {
                        String mensagemEx = gerentePedido.getMensagemDeErro(ex);
                        mensagemEx = mensagemEx + "\r\n"
                                + getString(R.string.alerta_preco_minimomaximopergunta);

                        Fabrica.getInstancia().exibirAlertaPositivoNegativo(context
                                , getString(R.string.titulo_dialogo_autorizacao)
                                , mensagemEx
                                , R.drawable.money
                                , getString(R.string.texto_sim)
                                , getString(R.string.texto_nao)
                                , onClickListenerSim);
                    } else if (ex instanceof ConexaoFalhouEception) {
                        exibirAlerta(getString(R.string.titulo_conexao_falhou),
                                ex.getMessage(), android.R.drawable.ic_delete);
                    } else {
                        exibirExcecaoUsuario(ex);
                    }
                    // Every error branch ends by re-enabling save, so the user can retry after
                    // answering a dialog.
                    buttonSalvar.setEnabled(true);
                }

                @Override
                public void aoFinalizarTarefaErro(Context context) {
                    exibirLayoutVendaRapida(false);
                }
            };
        }
        
        return tarefaSalvarItem;
    }

	private void atualizarValorItemVendaRapida(){
		// Line total = picker quantity × typed price. For example, quantity 3 and price 2.5 give
		// 7.5, which formatarValor2 formats for display.
		double valorProduto = Conversao.converterStringParaDouble(editValor.getText().toString().trim());
		String valorTotalItem = Conversao.formatarValor2(numberQuantidade.getValue() * valorProduto);
		textValorTotalItem.setText(valorTotalItem);
	}

	//Exibe a mensagem de erro ao usuario
	public void exibirExcecaoUsuario(Exception ex)  {
		// The message is resolved by the manager; a null message shows nothing.
		String msg = gerentePedido.getMensagemDeErro(ex);
		if (msg != null) {
			exibirToast(msg, Toast.LENGTH_LONG);
		}
	}
	
	//Trata a excessão de estoque
	protected void tratarErroSolicitacaoEstoque(SolicitacaoEstoqueExcecao solicitacaoEstoqueExcecao) {

        // AVISA_IMPEDE_VENDA blocks the sale, and its button hides the panel. PERGUNTA_E_FORCA
        // asks whether to force the stock operation. Any other action shows no dialog.
        switch (solicitacaoEstoqueExcecao.getAcaoPermtidaExcecaoEstoque()) {

            case AVISA_IMPEDE_VENDA:
                Fabrica.getInstancia()
                        .exibirAlerta(getContext(),
                                getString(R.string.titulo_dialogo_impedimentovenda),
                                getString(R.string.mensagem_impedimentovenda,
                                        solicitacaoEstoqueExcecao.getMessage()),
                                android.R.drawable.ic_delete, onClickSair, false);
                break;

            case PERGUNTA_E_FORCA:
                Fabrica.getInstancia()
                        .exibirAlertaSimNao(getContext(),
                                getString(
                                        R.string.alerta_pedido_item_solicitacaoestoque,
                                        solicitacaoEstoqueExcecao.getMessage()),
                                onClickForcarOperacaoEstoque);
                break;

            default:
                break;
        }
    }

	
	//Alterar um item no Pedido
	protected void salvarItem() throws Exception {
        try {

            atualizarDialogo(getString(R.string.mensagem_validando_item));

            if(gerentePedido != null) {

                // The previous quantity is loaded before alterarItem, so the change is applied
                // against the amount already in the order. The success toast is shown before the
                // transaction is closed.
                BD_Loc.getInstancia().beginTransaction();
                
                atualizarDialogo(getString(R.string.mensagem_alterando_item));
                carregarDadosItemAnterior();
                gerentePedido.alterarItem(itemPedidoSelecionado, OperacaoItem.ALTERAR);
                exibirMensagemUsuario(getString(R.string.mensagem_alteradosucesso));

                BD_Loc.getInstancia().endTransaction();
            }

        } catch (Exception ex) {
            // On failure, the edited object in the manager's list is swapped back for the
            // snapshot. Totals are then recalculated, the transaction is rolled back and the
            // exception is rethrown so the task's error handler runs.
            Collections.replaceAll(gerentePedido.getItensPedido(),
                    itemPedidoSelecionado, itemPedidoParametro);
            gerentePedido.calcularTotais();
            BD_Loc.getInstancia().rollBackTransaction();
            ex.printStackTrace();
            throw ex;
        }
	}
	
	protected void carregarDadosItemAnterior() {
		// Stays 0 when the order has no matching item or kit, which marks the save as a first-time
		// quantity.
		double quantidadeAnterio = 0;

		if (itemPedidoSelecionado instanceof ItemPedido) {
			IItemPedido itemPedido = getItemPedidoGerentePedido();
			if (itemPedido != null) {
				((ItemPedido) itemPedido).setNumeroItem(itemPedido.getNumeroItem());
				quantidadeAnterio = itemPedido.getQuantidade();
			}
		} else {
			IKitPedido kitPedido = gerentePedido.getKitPedido(itemPedidoSelecionado.getCodigo());
			if (kitPedido != null) {
				quantidadeAnterio = kitPedido.getQuantidade();
			}
		}
		itemPedidoSelecionado.setQuantidadeAnterior(quantidadeAnterio);
	}

	protected IItemPedido getItemPedidoGerentePedido() {
		// The order line is matched on product code, unit, quantity per unit and kit code
		// together.
		return this.gerentePedido.pesquisarProdutoPedido(
				getItemPedido().getProdutoCodigo(),
				getItemPedido().getUnidade(),
				getItemPedido().getQuantidadeUnidade(),
				getItemPedido().getKitCodigo()
				);
	}

	protected ItemPedido getItemPedido() {
		ItemPedido itemPedido = null;
		
		// Returns null and prints a message when the selection is not an ItemPedido.
		if (itemPedidoSelecionado instanceof ItemPedido) {
			itemPedido = itemPedidoSelecionado;
		} else {
			System.err.println(getMensagemErroTipoAcessoIlegalItemPedido("PRODUTO"));
		}
		
		return itemPedido;
	}
	
	protected String getMensagemErroTipoAcessoIlegalItemPedido(String insercaoDe) {
		return
				"Não e possivel retornar " + KitPedido.class.getName()
		+ " pois o tipo do item pedido é " + itemPedidoSelecionado.getClass().getName()
		+ " Verifique se este metodo esta sendo utilizado na inserção de um " + insercaoDe;
	}
	
	// Colocar os itens em memória para podermos fazer a alteração, e ircalcular os itens.
	private void popularItemPedidoDadosTela() throws Exception {
		// Copies the picker and price field into the item. Percentage surcharge and discount are
		// zeroed, so the typed price is the price used.
		double quantidade = numberQuantidade.getValue();
		double valor = Conversao.converterStringParaDouble(editValor.getText().toString().trim());

		itemPedidoSelecionado.setQuantidade(quantidade);
		itemPedidoSelecionado.setPrecoVenda(valor);
		itemPedidoSelecionado.setAcrescimoPercentual(0.0);
		itemPedidoSelecionado.setDescontoPercentual(0.0);
	}

	public void exibirMensagemUsuario(String msg){
		exibirToast(msg, Toast.LENGTH_SHORT);
	}

	protected void atualizarDialogo(final String msg){

		if(progressoDialogo != null){
			// Progress values 0,0 update only the message; the call does nothing when there is no
			// dialog.
			progressoDialogo.atualizarProgresso(0,0, msg);
		}

	}

	public void habilitarComponentes(){
	}

	private void exibirLayoutVendaRapida(boolean exibir){
		// The panel shows only when the quick-sale parameter is on and display was requested;
		// otherwise it is always hidden. Showing it also re-enables save.
		if( PropriedadeSistema.getParametroViking().isVendaRapida() && exibir){
			buttonSalvar.setEnabled(true);
			layoutVendaRapida.setVisibility(View.VISIBLE);
		}
		else{
			layoutVendaRapida.setVisibility(View.GONE);
		}
	}
	
	protected void aoModificarValorVenda(IItemPedido itemPedido) throws CloneNotSupportedException {

	// Tax is calculated on a clone, so the edited item itself isn't changed. itensPrevistos starts
	// empty and is handed to both manager calls.
	IItemPedido itemPedidoAux = (ItemPedido)itemPedido.clone();
        List<ItemPedido> itensPrevistos = new ArrayList<>();
		// Recalcula os impostos
		gerentePedido
				.calcularImpostosItemPedido(itemPedido.getPrecoVenda(),
						itemPedido.getQuantidade(), (ItemPedido) itemPedidoAux,
						itensPrevistos);
		
		// Recalcula a previa
		gerentePedido.getTituloPedidoPreviaTotal(itensPrevistos, (List<? extends br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido>) (List) gerentePedido.getItensPedido());
	}
	
	@Override
	protected void popularComponentes() {
		atualizarItens();
	}
	
	public void atualizarItens() {
		if (gerentePedido.getItensPedido() != null) {
			// A new adapter is built on each refresh. The click listener is attached only once,
			// the first time the list has none.
			AdaptadorItemPedidoDetalhe  itemPedidoDetalhe = new AdaptadorItemPedidoDetalhe(getContext(), gerentePedido);

			listProdutos.setAdapter(itemPedidoDetalhe);

			if(listProdutos.getOnItemClickListener() == null) {
				listProdutos.setOnItemClickListener(onItemPedidoClickListener);
			}
			
			textNumItens.setText(Integer.valueOf(gerentePedido.getItensPedido().size()).toString());
			textValor.setText(Conversao.formatarValor2(gerentePedido.getPedido().getValor()));
			
			// The tax total and its separator are shown only when the manager calculates order
			// taxes; this method never hides them again.
			if(gerentePedido.isCalcularImpostoPedido()){
				viewValorSeparador.setVisibility(View.VISIBLE);
				textValorImposto.setVisibility(View.VISIBLE);
				textValorImposto.setText(Conversao.formatarValor2(gerentePedido.getAuxiliarPedido()
                        .calcularValorPedidoComImpostos()));
			}
		}
	}
	
	@Override
	public View createTabContent(String arg0) {
		return view;
	}

    public void salvarItemPedido(ItemPedido item) throws Exception{
        this.itemPedidoSelecionado = item;
        // Screen values are copied into the item before the coordinates task runs, so both tasks
        // see the edited quantity and price.
        popularItemPedidoDadosTela();
        progressoDialogo.show(getTarefaObterCoordenadas());
    }

    /**
     * Formats a string resource with the given arguments through the Context.
     */
    private String getString(int id, Object... objs){
        return this.getContext().getString(id,objs);
    }

	public void exibirLayoutVendaRapida(ItemPedido itemPedido) throws CloneNotSupportedException {
		itemPedidoSelecionado = itemPedido;
		
		// The snapshot is cloned before any screen value is written into the item.
		this.itemPedidoParametro = (IItemPedido)itemPedido.clone();
		
		popularLayoutVendaRapida();
		// The panel is shown even when popularLayoutVendaRapida returns false.
		exibirLayoutVendaRapida(true);
		
		
	}
	private boolean popularLayoutVendaRapida(){
		
		boolean populado = false;
		
		// Returns false when the product code isn't found. If the price is zero or negative, the
		// unit spinner is filled but the other fields keep their previous values.
		Produto produtoSelecionado = Produto.recuperarCodigo(itemPedidoSelecionado.getProdutoCodigo());
		
		if(produtoSelecionado != null){
			popularUnidade();
			
			double valorProduto = itemPedidoSelecionado.getPrecoVenda();
			
			if( valorProduto <= 0.0){
				return populado;
			}
			
			editValor.setText(Conversao.formatarValor2(valorProduto));			
			textProdutoDescricao.setText(produtoSelecionado.getDescricao());
			textEstoque.setText(Conversao.formatarValor3(produtoSelecionado.getEstoque()));

			numberQuantidade.setValue(itemPedidoSelecionado.getQuantidade());
			
			atualizarValorItemVendaRapida();
			
			populado = true;
		}
		
		return populado;
	}

	protected List<ProdutoUnidade> carregarUnidadeProduto() {
		List list;
		
		// A unit already on the item becomes a one-element list. Otherwise all units whose
		// unp_procodigo equals the product code are read from BD_Ext.
		if (itemPedidoSelecionado != null
				&& itemPedidoSelecionado.getProdutoUnidade() != null) {
			list = new ArrayList<ProdutoUnidade>();
			list.add(itemPedidoSelecionado.getProdutoUnidade());
		} else {
			list = BD_Ext
					.getInstancia()
					.getDao()
					.list(ProdutoUnidade.class, "unp_procodigo=?",
							new String[] { Integer.valueOf(
									itemPedidoSelecionado.getProdutoCodigo())
									.toString() }, null, null);
		}
		return list;
	}

	

	public List<ProdutoUnidade> getProdutoUnidades() {
		// The local starts as null, so each call reloads the units through carregarUnidadeProduto.
		List<ProdutoUnidade> produtoUnidades = null;
		if ((produtoUnidades == null) || (produtoUnidades.size() == 0)) {
			produtoUnidades = carregarUnidadeProduto();
		}
		return produtoUnidades;
	}
	
	protected void popularUnidade() {

		// The spinner is filled only when units exist and is then disabled, so the unit can't be
		// changed from this panel.
		if ((getProdutoUnidades() != null) && (getProdutoUnidades().size() > 0)) {
			spinnerUnidade.setAdapter(Fabrica.getInstancia()
					.criarArrayAdapterCombo(getContext(),
							getProdutoUnidades()));
			boolean habilitarUnidades = false;

			spinnerUnidade.setEnabled(habilitarUnidades);
		}
	}
}
