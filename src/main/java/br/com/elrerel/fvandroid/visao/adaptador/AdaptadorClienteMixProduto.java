package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;

import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.VO.ClienteMixDetalheVO;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.VO.ClienteMixVO;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderRanking;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe que permite a customização do ListView
 */
public class AdaptadorClienteMixProduto extends BaseExpandableListAdapter {

	/**
	 * The group whose detail was requested last. executarPesquisaDetalhe builds its query from it.
	 */
	ClienteMixVO clienteMixVOSelecionado;
	/**
	 * Indica o contexto da aplicação
	 * */
	protected Context context;
	/**
	 * Informações que serão exibidas
	 * */
	protected List<ClienteMixVO> dados;
	/**
	 * Informações que serão exibidas
	 * */
	protected List<ClienteMixDetalheVO> detalhe;

	/**
	 * Objeto acesso ao banco de dados.
	 * 
	 */
	private GenericDAO<IPersistent> dao = null;
	/**
	 * Variável que informa se é uma pesquisa de pedido.
	 * 
	 */
	private boolean pesquisaPedido = false;

	/**
	 * Group index that exibirResultadoPesquisaDetalhe writes the result into.
	 */
	int grupoSelecionado;
	/**
	 * Created once on first use and reused for every group.
	 */
	TarefaProgresso tarefaPesquisaDetalhe = null;

	public AdaptadorClienteMixProduto(Context context, List<ClienteMixVO> dados, boolean pesquisaPedido) {
		super();
		this.context = context;
		this.dados = dados;
		this.pesquisaPedido = pesquisaPedido;
	}

	/**
	 * Obtém o dado filho de acordo com a posição indicada
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole detail list, not a single element. childPosition is ignored.
		return dados.get(groupPosition).getClienteMixDetalheVOs();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are always 0, consistent with hasStableIds returning false.
		return 0;
	}

	/**
	 * Popula o ConvertView com os dados correspondentes a posição indicadas
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolderChildList vh;

		if (view == null) {

			view = Fabrica.getInstancia().getView(context,
					R.layout.adp_cliente_mix_produto_detalhe_list);

			vh = new ViewHolderChildList(view);

			view.setTag(vh);
		} else {
			vh = (ViewHolderChildList) view.getTag();
		}
		// The selected group must be set before the task runs, because the query and the result
		// storage both read these fields.
		clienteMixVOSelecionado = dados.get(groupPosition);	
		grupoSelecionado = groupPosition;

		inicializarTarefaPesquisaDetalhe();
		
		try {
			// The task's overridden executarTarefa runs the query right here, on the calling
			// thread. If it throws, detalhe is reset to an empty list.
			tarefaPesquisaDetalhe.executarTarefa(context);
		} catch (Exception e) {
			e.printStackTrace();
			detalhe = new ArrayList<ClienteMixDetalheVO>();
		}
		// detalhe is shared by all groups and holds only the result of the query just run.
		vh.popularView(detalhe, view);
		return view;
	}

	/**
	 * Obter o número de dados correspondentes ao dado pai, neste caso, o dado
	 * filho é sempre um então uma lista de Destalhes do Pedido do Cliente para
	 * o Mix
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child: a nested list with all the orders for that product.
		return 1;
	}

	/**
	 * Obtém o objeto do dado determinado pela posição
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return dados.get(groupPosition);
	}

	/**
	 * Obtem a quantidade de dados deste adapter
	 */
	@Override
	public int getGroupCount() {
		return dados.size();
	}

	/**
	 * Pego o ID do grupo
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Popula o ConvertView com os dados correspondentes a posição indicadas
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolderGroup vh;

		if (view == null) {
			view = Fabrica.getInstancia().getView(context, R.layout.piece_ranking);

			vh = new ViewHolderGroup(view);

			view.setTag(vh);
		} else {
			vh = (ViewHolderGroup) view.getTag();
		}
		vh.popularView(dados.get(groupPosition), groupPosition);
		return view;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Verifica se o objeto filho pode ser selecionado
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	protected TarefaProgresso inicializarTarefaPesquisaDetalhe() {
		
		if(tarefaPesquisaDetalhe == null){
			tarefaPesquisaDetalhe = new TarefaProgresso(context
					.getString(R.string.titulo_pesquisa_cliente),
					context.getString(R.string.titulo_dialogo_pesquisando),
					R.drawable.cliente) {

				@Override
				public void executarTarefa(Context context) {
					executarPesquisaDetalhe(context);
				}

				@Override
				public void atualizarTela(Context context) {
					exibirResultadoPesquisaDetalhe(context);
				}
			};
		}
		return tarefaPesquisaDetalhe;
	}		
	
	protected void exibirResultadoPesquisaDetalhe(Context context) {
		
		// Stores the query result in the group given by grupoSelecionado.
		dados.get(grupoSelecionado).setClienteMixDetalheVOs(detalhe);
			
	}

	/**
	 * Executa o carregamento dos dados do pedido.
	 * 
	 * @param context
	 *            Contexto da aplicação.
	 */
	protected void executarPesquisaDetalhe(Context context) {
		dao = BD_Loc.getInstancia().getDao();
		
		// Returns only unconfirmed orders with quantity above zero, for this product and this
		// customer, newest first, at most 300 rows. The where clause filters on ipv_ columns, so
		// orders without items never appear despite the left join. produtoCodigo and
		// produtoDescricao are constants because the detail row does not show them.
		String select = "select 0 as produtoCodigo,"
				+ " ped_numero as numeroPedido,"
				+ " ped_dtemissao as dataVenda,"
				+ " ' ' as produtoDescricao,"
				+ " ipv_quantidade as quantidade,"
				+ " ipv_unpunidade as unidade,"
				+ " ipv_unpquantidade as quantidadeUnidade,"              			
				+ " ipv_precovenda as preco"
				+ " from"
				+ " pedido"
			    + " left join itenspedido on ped_numero = ipv_pednumero"			    
				+ " where"							
				+ " " + Pedido.getWhereStatusPedidoNaoConfirmado() + " and ipv_quantidade > 0"
				+ " and"
				+ " ipv_procodigo = " + clienteMixVOSelecionado.getProdutoCodigo()
				+ " and"
				+ " ped_pescodigo = " + clienteMixVOSelecionado.getClienteCodigo()
				+ " order"
				+ " by ped_dtemissao desc limit 300";
		
		detalhe = dao.list(ClienteMixDetalheVO.class, select);

		// A null or empty result becomes a new empty list, so popularView never receives null.
		if (detalhe == null || detalhe.isEmpty()) {
			detalhe = new ArrayList<ClienteMixDetalheVO>();
		}

	}
	
	/**
	 * Classe que armazena os componentes da lista.
	 * 
	 */
	private class ViewHolderGroup extends ViewHolderRanking implements
			BaseAdapter.IViewHolder {
		public ViewHolderGroup(View view) {
			super(view);
			carregarTitulosProduto();
			// The group row uses the shadow drawable as background instead of the layout's
			// default.
			layoutRaking.setBackgroundDrawable(view.getContext().getResources()
					.getDrawable(R.drawable.shadow));
		}

		public void popularView(ClienteMixVO dado, int groupPosition) {
			getTextCodigo().setText(String.valueOf(dado.getProdutoCodigo()));
			getTextDescricao().setText(dado.getProdutoDescricao());
			getTextInformacao1().setText(dado.getUnidade());
			getTextInformacao2().setText(Conversao.formatarValor3(dado.getQuantidade()));
			getTextInformacao3().setText(Conversao.formatarValor2(dado.getPrecoMedio()));
			getTextPosicao().setText(
					new StringBuilder().append(String.valueOf(groupPosition + 1)).append("°").toString());
			
			// Rank cells alternate between two blues: even positions (ranks 1, 3, ...) get the
			// darker one.
			if (groupPosition % 2 == 0) {
				getTextPosicao().setBackgroundColor(Color.rgb(0, 0, 255));
			} else {
				getTextPosicao().setBackgroundColor(Color.rgb(100, 150, 255));
			}				
		}
	}
	
	/**
	 * Classe que armazena os componentes da lista.
	 * 
	 */
	private class ViewHolderChildList implements
			BaseAdapter.IViewHolder {

		/**
		 * ListView com os pedidos do produto no mix do cliente.
		 * 
		 */
		protected ListView listClienteMixProdutoDetalhe;
		
		public ViewHolderChildList(View view) {
			listClienteMixProdutoDetalhe = (ListView) view.findViewById(R.id.listView_ClienteMixProdutoDetalhe);
		}

		public void popularView(final List<ClienteMixDetalheVO> listClienteMixDetalheVO, View view) {
									
			// A new detail adapter is created on every bind.
			listClienteMixProdutoDetalhe.setAdapter(new AdaptadorClienteMixProdutoDetalhe(context, listClienteMixDetalheVO));
			
			// A ListView placed inside another list gets only the height it is given. The height
			// is summed so every row shows. It starts at 100 px, adds each row measured
			// unconstrained, then adds dividers. Example: 3 rows of 40 px with a 1 px divider give
			// 100 + 120 + 2 = 222.
			int totalHeight = 100;
			for (int i = 0; i < listClienteMixProdutoDetalhe.getAdapter().getCount(); i++) {
				View listItem = listClienteMixProdutoDetalhe.getAdapter().getView(i, null,
						listClienteMixProdutoDetalhe);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listClienteMixProdutoDetalhe
					.getLayoutParams();
			// With an empty list, size - 1 is -1, so one divider height is subtracted.
			params.height = totalHeight
					+ (listClienteMixProdutoDetalhe.getDividerHeight() * (listClienteMixDetalheVO
							.size() - 1));
			
			// The ListView's own layout params object, now holding the new height, is set on the
			// row view passed in.
			view.setLayoutParams(params);

			view.requestLayout();

		}
	}
}
