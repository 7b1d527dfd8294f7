/*
 * Builds the tabs of a product detail screen: each nested class hands its layout to the
 * TabFactoryPadrao base, binds its widgets in inicializarComponentes and fills them from a Produto
 * in popularComponentes. Each constructor stores the product and any data sources before calling
 * inicializarTab, so any population that call triggers can read them. TabPreco does the most work:
 * for the chosen price table and unit it builds one row per payment condition by reapplying each
 * condition to a private Precificacao, runs this as a TarefaProgresso behind a ProgressoDialogo,
 * and reruns it on every spinner selection. The gallery and complementary-information tabs load
 * records by product code and pass them to their parent classes.
 */
package br.com.elrerel.fvandroid.controle.visao.tab;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.widget.TabFactoryPadrao;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.negocio.modelo.dominio.produto.Precificacao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoInformacaoAdicional;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.controle.visao.PedidoCadastro;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.GrupoVenda;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPreco;
import br.com.elrerel.fvandroid.modelo.dominio.produto.CodigoBarraProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.FabricaPrecificacao;
import br.com.elrerel.fvandroid.modelo.dominio.produto.GrupoProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.modelo.widget.Campo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorCampo1Campo2Campo3Campo4Campo5Horizontal;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorCampo1Campo2Campo3Horizontal;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorCamposHorizontal;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorProdutoCodigoBarra;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only a container for static nested tab classes; it holds no state of its own.
 */
public class TabsProduto {

	/********************************************************
	 * 						TAB DESCRICAO
	 ********************************************************/
	public static class TabDescricao extends TabFactoryPadrao
	{
		// Componentes
		private EditText editCodigo = null;
		private EditText editDescricao = null;
		private EditText editGrupoProduto = null;
		private EditText editGrupoVenda = null;	
		private EditText editMarca = null;	
		private EditText editFabricante = null;
		private EditText editComissao = null;
		private TextView txtComissao = null;
				
		// Variaveis
		private Produto produto = null;
		
		/**
		 * The product is assigned before inicializarTab so that popularComponentes sees a non-null
		 * produto.
		 */
		public TabDescricao(Context contexto, Produto produto) {
			super(contexto, R.layout.tab_produto_descricao);
			this.produto = produto;
			inicializarTab();
		}
		
		@Override
		protected void inicializarComponentes() {
			View vw = this.getView();
			
			// Links
			this.editCodigo = (EditText) vw.findViewById(R.tabProdutoDescricao.editCodigoProduto);
			this.editDescricao = (EditText) vw.findViewById(R.tabProdutoDescricao.editDescricao);
			this.editGrupoProduto = (EditText) vw.findViewById(R.tabProdutoDescricao.editGrupoProduto);
			this.editGrupoVenda = (EditText) vw.findViewById(R.tabProdutoDescricao.editGrupoVenda);
			this.editMarca = (EditText) vw.findViewById(R.tabProdutoDescricao.editMarca);
			this.editFabricante = (EditText) vw.findViewById(R.tabProdutoDescricao.editFabricante);
			this.editComissao = (EditText) vw.findViewById(R.tabProdutoDescricao.editComissaoPercentual);
			this.txtComissao = (TextView) vw.findViewById(R.tabProdutoDescricao.textPercentual);
		}
	
		@Override
		protected void popularComponentes() {
			// With a null product every field keeps its layout default.
			if(this.produto != null)
			{
				GrupoProduto grupoProduto = this.produto.getGrupoProduto();
				GrupoVenda grupoVenda = (GrupoVenda) this.produto.getGrupoVenda();
				
				// getCodigo returns an int, so the code is always written even when other fields
				// stay blank.
				this.editCodigo.setText(Integer.toString(this.produto.getCodigo()));
				this.editDescricao.setText(this.produto.getDescricao());
				
				if(grupoProduto != null){
					this.editGrupoProduto.setText(grupoProduto.getDescricao());
				}
				
				if(grupoVenda != null){
					this.editGrupoVenda.setText(grupoVenda.getDescricao());
				}
				// nvlInteger treats a null code as 0, so brand and manufacturer appear only for
				// positive codes; code 12 with brand X shows "12 - X".
				if(Conversao.nvlInteger(this.produto.getMarcaCodigo(),0) > 0){
					this.editMarca.setText(this.produto.getMarcaCodigo() + " - " + this.produto.getMarca());
				}
				if(Conversao.nvlInteger(this.produto.getFabricanteCodigo(),0) > 0){
					this.editFabricante.setText(this.produto.getFabricanteCodigo() + " - " + this.produto.getFabricante());										
				}
				
				//preencher o campo comissao percentual
				if (PropriedadeSistema.getParametroViking().getFlagUsaComissaoPorProduto() == 1)
				{
					//obter descricao comissão normal
					//e que o mesmo tenha comissão normal
					if (this.produto.getDescricaoComissaoNormal() != null && this.produto.getCaracterOferta() == null) {
						// The normal commission text is used only when the product has no offer
						// marker. With a marker and an offer description, the offer text is used.
						// Any other combination shows "Não Comissionado", such as no marker with a
						// null normal description, or a marker with a null offer description.
						this.editComissao.setText(this.produto.getDescricaoComissaoNormal());
						//obter descricao comissão se caracter for oferta para exibir a descricao de comissao de oferta
					} else if (this.produto.getCaracterOferta() != null
							&& this.produto.getDescricaoComissaoOferta() != null) {
						this.editComissao.setText(this.produto.getDescricaoComissaoOferta());
					} else {
						//caso o produto nao tenha comissão exibir a mensagem se não comissionado;
						this.editComissao.setText("Não Comissionado");
					}
				}
				else if (PropriedadeSistema.getParametroViking().getFlagUsaComissaoPorProduto() == 0)
				{	
					//se a flag do parametro for = 0 nao exibir a comissao do produto				
					this.editComissao.setVisibility(View.INVISIBLE);
					// INVISIBLE keeps the space in the layout. For flag values other than 0 or 1
					// neither branch runs, so the field stays visible but empty.
					this.txtComissao.setVisibility(View.INVISIBLE);
					
				}
			}
		}
	}
	
	
	/********************************************************
	 * 						TAB ESTOQUE
	 ********************************************************/
	public static class TabEstoque extends TabFactoryPadrao
	{
		
		// Componentes
		private EditText editEstoque = null;
		private EditText editPeso = null;
		private EditText editUnidePadrao = null;
		
		// Variaveis
		private Produto produto = null;
		
		/**
		 * The product is stored before inicializarTab so the stock fields can be filled from it.
		 */
		public TabEstoque(Context contexto, Produto produto){
			super(contexto, R.layout.tab_produto_estoque);
			this.produto = produto;
			inicializarTab();
		}
		
		@Override
		protected void inicializarComponentes() {
			View v = this.getView();
			
			// Links
			this.editEstoque = (EditText) v.findViewById(R.tabProdutoEstoque.editEstoque);
			this.editPeso = (EditText) v.findViewById(R.tabProdutoEstoque.editPeso);
			this.editUnidePadrao = (EditText) v.findViewById(R.tabProdutoEstoque.editUnidePadrao);
		}

		@Override
		protected void popularComponentes() {
			if( this.produto != null){
				// Stock is divided by the display-unit factor when that factor is positive,
				// otherwise by 1, then formatted with the configured quantity decimals; stock 120
				// with factor 12 shows 10, and with factor 0 shows 120.
				String quantestoque = Conversao.formatarValor(this.produto.getEstoque() / (this.produto.getFatorUnidadeExibicao().doubleValue() > 0 ? this.produto.getFatorUnidadeExibicao().doubleValue() : 1), ParametroViking.getInstancia().getCasasDecimaisQuantidade());
				// Net weight is formatted with three decimals and followed by the localized
				// kilogram label.
				String peso	= Conversao.formatarValor3(this.produto.getPesoLiquido()) + " " + this.getContext().getString(R.string.texto_kg);
				
				this.editEstoque.setText(quantestoque);
				this.editPeso.setText(peso);
				this.editUnidePadrao.setText(this.produto.getUnidadeEmbarque());
			}
		}

		/**
		 * Returns the same view instance on every call; the view is built once by the base class.
		 */
		@Override
		public View createTabContent(String tag) {
			return this.getView();
		}

		
	}
	
	/********************************************************
	 * 						TAB PRECO
	 ********************************************************/
	
	public static class TabPreco extends TabFactoryPadrao
	implements AdapterView.OnItemSelectedListener
	{

		private TextView precoMaximo;
		private TextView precoMinimo;

		// Adaptadores
		AdaptadorCamposHorizontal adapterCondicaoPreco = null;
		
		// Spinners
		private Spinner spinnerTabelaPreco = null;
		
		// ListView preco
		ListView listPreco = null;
		
		private Spinner spinnerUnidade = null;
		
		// Produto
		private Produto produto = null;
		
		// Fonte de Dados
		private GerentePedido gerentePedido = null;
		
		// Preco
		private ProdutoUnidade produtoUnidade = null;
		/**
		 * Currently selected price table; null until getTabelaPreco falls back to the default
		 * table or a spinner selection sets it.
		 */
		private TabelaPreco tabelaPreco = null;
		
		// DAO / BD
		private GenericDAO<IPersistent> dao = null;
		
		/**
		 * Cached units of the product; getProdutoUnidades reloads it whenever it is null or empty.
		 */
		private List<ProdutoUnidade> produtoUnidades = null;
		/**
		 * Cached payment conditions, valid only for the table code stored in
		 * tabelaPrecoUsadaCarregarCondicoes.
		 */
		private List<CondicaoPagamento> condicaoPagamentos = null;
		
		/**
		 * Pricing object created once by getPrecificacao, either cloned from the order manager or
		 * built fresh; each payment condition is applied to it in turn while the rows are built.
		 */
		private Precificacao precificacaoLocal = null;
		private TabelaPreco tabelaPrecoPadrao = null;
		/**
		 * Sentinel that no real table code matches, so the first getCondicaoPagamentos call always
		 * treats the table as changed.
		 */
		private int tabelaPrecoUsadaCarregarCondicoes = Integer.MIN_VALUE;
		/**
		 * Built once by getTarefaCarregarPrecos and shown again on every reload.
		 */
		private TarefaProgresso tarefaCarregarPrecos = null; 
		private ProgressoDialogo progressoDialogo = null;
		
		/**
		 * dao and gerentePedido are set before inicializarTab because loading the price rows
		 * queries both.
		 */
		public TabPreco(Context contexto, Produto produto, GerentePedido gerentePedido){
			super(contexto, R.layout.tab_produto_preco);
			
			this.dao = BD_Ext.getInstancia().getDao();
			this.produto = produto;
			this.gerentePedido = gerentePedido;
			inicializarTab();
		}
		
		@Override
		protected void inicializarComponentes() {
			View v = this.getView();
			
			// Links
			this.spinnerTabelaPreco = (Spinner) v.findViewById(R.tabProdutoPreco.spinnerTabelaPreco);
			this.spinnerUnidade = (Spinner) v.findViewById(R.tabProdutoPreco.spinnerUnidade);
			this.precoMinimo = (TextView) v.findViewById(R.tabProdutoPreco.precoMinimo);
			this.precoMaximo = (TextView) v.findViewById(R.tabProdutoPreco.precoMaximo);
			this.listPreco = (ListView) v.findViewById(R.tabProdutoPreco.listPrecos);
		}
		
		@Override
		protected void popularComponentes() {
			// The dialog must exist before popularPrecosListView shows it. Units are loaded first
			// so getProdutoUnidade has a list, and the table spinner is filled next so
			// getTabelaPreco is settled before prices load.
			progressoDialogo = new ProgressoDialogo(getContext());
			popularSpinnerUnidade();
			popularSpinnerTabelaPreco();
			popularPrecosListView();
		}

		
		/**
		 * Lists the price tables available to the sales portfolio and preselects the current one.
		 * When getTabelaPreco returns null, the first entry becomes the current table, and in that
		 * branch no selection listener is attached.
		 */
		private void popularSpinnerTabelaPreco() {
		    List<TabelaPreco> tabelaPrecos;
			tabelaPrecos = TabelaPreco.recuperarTabelasDisponivelCarteira();
			
			if(ListUtil.isValida(tabelaPrecos))
			{
				spinnerTabelaPreco.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), tabelaPrecos));
				int indice = 0;
				TabelaPreco tabela = this.getTabelaPreco();
				if(tabela != null)
				{
					for(int i=0; i< tabelaPrecos.size();i++)
					{
						// Tables are matched by code; if none matches, the index stays 0 and the
						// spinner shows the first entry.
						if(tabelaPrecos.get(i).getCodigo() == tabela.getCodigo())
						{
							indice = i;
							break;
						}
					}
					
					spinnerTabelaPreco.setSelection(indice, true);
					spinnerTabelaPreco.setOnItemSelectedListener(this);
				}
				else
				{
					this.tabelaPreco = tabelaPrecos.get(0);
				}
			}
		}
		
		/**
		 * Preselects the unit whose description equals the product's shipping unit, ignoring case,
		 * or the first unit if none matches. produtoUnidade itself is only set from the listener;
		 * until then getProdutoUnidade falls back to the first unit.
		 */
		protected void popularSpinnerUnidade()
		{		
			//getProdutoUnidades() deve ser lista de produtoUnidades de um produto
			if(getProdutoUnidades() != null && getProdutoUnidades().size() > 0){
				spinnerUnidade.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(getContext(), getProdutoUnidades()));
				// Setar padrao
				int indece = 0;
				for(int i=0; i<this.getProdutoUnidades().size(); i++){
					ProdutoUnidade unidade = this.getProdutoUnidades().get(i);
					if (unidade.getUnidadeDescricao().equalsIgnoreCase(this.produto.getUnidadeEmbarque())) {
						indece = i;
						break;
					}
				}
				
				spinnerUnidade.setSelection(indece, true);
				spinnerUnidade.setOnItemSelectedListener(this);
			}
		}
		
		
		/**
		 * Each call shows the dialog with the same cached task, which rebuilds the list for the
		 * current table and unit.
		 */
		private void popularPrecosListView()
		{
			progressoDialogo.show(getTarefaCarregarPrecos());
		}
		
		/**
		 * Returns one row per payment condition of the current table, or null when no condition is
		 * found. For each condition the negotiation is changed first, so the three price reads
		 * reflect that condition. Rows whose price is 0 or less are dropped, and a SpaceExcecao
		 * from any lookup aborts the whole list.
		 */
		final ArrayList<Campo> getCondicaoPreco() throws SpaceExcecao{
			System.out.println("TD "+getTabelaPreco().getDescricao());
			if(getProdutoUnidade() == null)
			{
				throw new SpaceExcecao(getContext().getString( R.string.alerta_pedido_item_unidade_nao_encontrada));
			}
			List<CondicaoPagamento> condicoesPagamento = getCondicaoPagamentos(getTabelaPreco().getCodigo());		
			
			if(condicoesPagamento != null && condicoesPagamento.size() != 0 ) 
			{				
				ArrayList<Campo> campos = new ArrayList<Campo>();
				
				Campo campo;
				for(CondicaoPagamento condicaoPagamento : condicoesPagamento)
				{
					this.alterarNegociacao(condicaoPagamento);
					
					// Each of these three getters runs obterPrecoVendaSugerido again, so every
					// condition costs three identical lookups against the same negotiation state.
					double preco = this.getPreco();
					double precoMinimo = this.getPrecoMinimo();
					double precoMaximo = this.getPrecoMaximo();
					// The unit price is the package price divided by the unit's stock factor or by
					// its quantity, depending on the parameter, rounded to 3 decimals; 24.00 over
					// a quantity of 12 gives 2.0, shown through Double.toString rather than the
					// two-decimal formatter.
					double precoUnitario = Conversao.arredondar(preco / (ParametroViking.getInstancia().isUsaFatorEstoqueConversaoPreco() ?
																		getProdutoUnidade().getFatorEstoque():
																		getProdutoUnidade().getQuantidade()), 3);   
						
					String precoSTR = Conversao.formatarValor2(preco);
					String precoUnit = Double.toString(precoUnitario);		
					String precoMinimoSTR = Conversao.formatarValor2(precoMinimo);
					String precoMaximoSTR = Conversao.formatarValor2(precoMaximo);
								
					// The five-value Campo is built only when minimum and maximum are shown, and
					// this must agree with the five-column adapter chosen in the task.
					if (!PropriedadeSistema.getParametroViking().isFlagExibirMininoMaximoGridProduto()){
						campo = new Campo(condicaoPagamento.getDescricao(),precoSTR , precoUnit);
					}
					else{
						campo = new Campo(condicaoPagamento.getDescricao(),precoSTR , precoUnit,precoMinimoSTR,precoMaximoSTR );
					}	
										
					if(precoSTR != null && preco > 0.00)
					{
						campos.add(campo);
					}	
				}
				System.out.println("TD campos "+campos.size());
				return campos;
			}
			return null;
		}
		
		/**
		 * Asks the pricing for the suggested sale price of this product and unit under the current
		 * negotiation. A null result throws SpaceExcecao, which the task's error handler shows as
		 * an alert.
		 */
		private double getPreco() throws SpaceExcecao
		{
			PrecoVenda venda = this.getPrecificacao().obterPrecoVendaSugerido(this.produto.getCodigo(), this.produto, this.getProdutoUnidade(), null, true);					
			if(venda == null)
			{
				throw new SpaceExcecao(getContext().getString( R.string.alerta_produto_sem_precotabela));
			}					
			return venda.getPrecoVenda();
		}
		
		/**
		 * Same lookup as getPreco, returning the minimum allowed value instead.
		 */
		private double getPrecoMinimo() throws SpaceExcecao
		{
			PrecoVenda venda = this.getPrecificacao().obterPrecoVendaSugerido(this.produto.getCodigo(), this.produto, this.getProdutoUnidade(), null, true);					
			if(venda == null)
			{
				throw new SpaceExcecao(getContext().getString( R.string.alerta_produto_sem_precotabela));
			}	
			return venda.getValorPrecoMinimo();
		}
		
		/**
		 * Same lookup as getPreco, returning the maximum allowed value instead.
		 */
		private double getPrecoMaximo() throws SpaceExcecao
		{
			PrecoVenda venda = this.getPrecificacao().obterPrecoVendaSugerido(this.produto.getCodigo(), this.produto, this.getProdutoUnidade(), null, true);					
			if(venda == null)
			{
				throw new SpaceExcecao(getContext().getString( R.string.alerta_produto_sem_precotabela));
			}	
			return venda.getValorPrecoMaximo();
		}	
		
		/**
		 * Lazily creates the pricing object. With an order manager, its pricing is cloned so that
		 * alterarNegociacao works on the copy and not on the manager's instance. Without one, a
		 * new pricing is built and given the default negotiation. If cloning fails, the field
		 * stays null and the next call tries again.
		 */
		private Precificacao getPrecificacao(){
			if(this.precificacaoLocal == null){
				if(gerentePedido != null){
					try {
						this.precificacaoLocal = gerentePedido.getPrecificacao().clone();						
					} catch (CloneNotSupportedException e) {						
						e.printStackTrace();
					}
				}
				else{
					this.precificacaoLocal = FabricaPrecificacao.getInstancia().newPrecificacao();
					FabricaPrecificacao.getInstancia().alterarNegociacaoPadrao(Propriedade.getInstance(this.getContext()), this.precificacaoLocal);
				}
			}
			return this.precificacaoLocal;
		}
		
		/**
		 * Reads the static order manager of PedidoCadastro, not this tab's gerentePedido; returns
		 * null when no order with a nature of operation is open.
		 */
		private NaturezaOperacao getNaturezaOperacaoPedido(){
			if(PedidoCadastro.gerentePedido != null && PedidoCadastro.gerentePedido.getNaturezaOperacao() != null){
				return PedidoCadastro.gerentePedido.getNaturezaOperacao();
			}
			return null;
		}
		
		/**
		 * Reapplies the negotiation keeping the pricing's current client, payment form, seller,
		 * branch option, special term and discount, and changes only the table and the condition.
		 * When the pricing has no seller, the system seller is used.
		 */
		private void alterarNegociacao(CondicaoPagamento condicaoPagamento){
			Vendedor vendedor = (Vendedor) (this.getPrecificacao().getVendedor() == null ? PropriedadeSistema.getInstancia().getVendedor(): this.getPrecificacao().getVendedor());
			this.getPrecificacao().alterarNegociacao(Propriedade.getInstance(this.getContext()),
											  this.getPrecificacao().getCliente(), this.getTabelaPreco(), 
											  condicaoPagamento, this.getPrecificacao().getFormaPagamento(),
											  vendedor, this.getPrecificacao().getOpcaoEspecialFilial(),
											  this.getPrecificacao().getPrazoEspecial(), this.getPrecificacao().getDescontoEspecial(),
											  this.getNaturezaOperacaoPedido());
		}
		
		/**
		 * Falls back to the first unit of the product until a spinner selection sets another;
		 * stays null when the product has no units.
		 */
		public ProdutoUnidade getProdutoUnidade(){
			if(this.produtoUnidade == null){
				if(this.getProdutoUnidades() != null && this.getProdutoUnidades().size() > 0){
					this.produtoUnidade = this.getProdutoUnidades().get(0);
				}
			}
			return this.produtoUnidade;
		}
		
		/**
		 * An empty result is not cached, so every call queries again until units are found.
		 */
		public List<ProdutoUnidade> getProdutoUnidades(){
			if(this.produtoUnidades == null || this.produtoUnidades.size() == 0){
				this.produtoUnidades = ProdutoUnidade.recuperarUnidadeProduto(this.produto.getCodigo());
			}
			return this.produtoUnidades;
		}
	
		/**
		 * The order manager's allowed conditions take precedence whatever the table. Otherwise
		 * conditions linked to the table are queried when the cache is empty or the table code
		 * changed: table 5 then 5 reuses the cache, and a later 7 queries again. A non-positive
		 * code skips the query and keeps any cached list. An empty result falls back to all
		 * conditions.
		 */
		public List<CondicaoPagamento> getCondicaoPagamentos(int tabpreco){	
			if(this.gerentePedido != null && ListUtil.isValida(gerentePedido.getCondicoesPagamentoPermitidas())){
				return this.gerentePedido.getCondicoesPagamentoPermitidas();
			}
			else if(!ListUtil.isValida(condicaoPagamentos) || tabpreco != tabelaPrecoUsadaCarregarCondicoes){
				if(tabpreco > 0){
					this.condicaoPagamentos = this.dao.list(CondicaoPagamento.class, "condpagto inner join tabprecocond on tpc_cpgcodigo=cpg_codigo", "tpc_tprcodigo = " + tabpreco, null, null, null);
				}
			}
			if(!ListUtil.isValida(condicaoPagamentos)){
				this.condicaoPagamentos = dao.list(CondicaoPagamento.class);
			}
			// The code is recorded even when the manager's list was returned, so the next call
			// compares against it.
			tabelaPrecoUsadaCarregarCondicoes = tabpreco;
			return this.condicaoPagamentos;
		}
		
		@Override
		public View createTabContent(String tag) {
			return this.getView();
		}
	
		/**
		 * Both spinners share this listener and are told apart by the type of the selected item;
		 * every selection, in either spinner, reloads the price list.
		 */
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Object object = arg0.getItemAtPosition(arg2);
			if(object instanceof ProdutoUnidade){
				produtoUnidade = (ProdutoUnidade)object;
			}
			else if(object instanceof TabelaPreco){
				tabelaPreco = (TabelaPreco)object;
			}
			
			
			popularPrecosListView();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {			
		}
		
		/**
		 * Falls back to the pricing's own table, which getTabelaPrecoPadrao caches after the first
		 * read.
		 */
		public TabelaPreco getTabelaPreco(){
			if(this.tabelaPreco == null){
				this.tabelaPreco = this.getTabelaPrecoPadrao();
			}
			return this.tabelaPreco;
		}
		
		public TabelaPreco getTabelaPrecoPadrao(){
			
			if(this.tabelaPrecoPadrao == null)
			{
				this.tabelaPrecoPadrao = (TabelaPreco) this.getPrecificacao().getTabelaPreço();			
			}
			return this.tabelaPrecoPadrao;
		}
		

		/**
		 * Shows or hides the minimum and maximum headers on every call, then returns the cached
		 * task. The task picks a five-column or three-column adapter by the same flag that decides
		 * how getCondicaoPreco builds each Campo.
		 */
		public TarefaProgresso getTarefaCarregarPrecos()
		{
			if(PropriedadeSistema.getParametroViking().isFlagExibirMininoMaximoGridProduto()){
				 precoMinimo.setVisibility(View.VISIBLE);
				 precoMaximo.setVisibility(View.VISIBLE);
				}
			else{
				 precoMinimo.setVisibility(View.GONE);
				 precoMaximo.setVisibility(View.GONE);
			}
			
			if(tarefaCarregarPrecos == null){
				tarefaCarregarPrecos = new TarefaProgresso(this.getContext(), 
															R.string.titulo_dialogo_carregandopreco, 
															R.string.mensagem_aguarde, 
															R.drawable.money) {
					
					@Override
					public void executarTarefa(Context contexto) throws Exception {
						// When no conditions exist, campos is null and the adapter from the
						// previous load is kept and shown again.
						ArrayList<Campo> campos = getCondicaoPreco();
						if (campos != null) {	
								
								if(PropriedadeSistema.getParametroViking().isFlagExibirMininoMaximoGridProduto()){
									adapterCondicaoPreco = new AdaptadorCampo1Campo2Campo3Campo4Campo5Horizontal(TabPreco.this.getContext(), campos);		
								}							
								else
								{
									adapterCondicaoPreco = new AdaptadorCampo1Campo2Campo3Horizontal(TabPreco.this.getContext(), campos);	
								}
						}	
					}						
					
					@Override
					public void atualizarTelaErro(Context contexto, Exception excecao) {
						if(excecao instanceof SpaceExcecao){
							TabPreco.this.exibirAlerta(null, excecao.getMessage(), 0);	
						}		
						// Any failure clears the list; only SpaceExcecao also shows its message as
						// an alert.
						adapterCondicaoPreco = null;
						atualizarList();
					}		
					
					private void atualizarList(){
						listPreco.setAdapter(adapterCondicaoPreco);
					}
	
					@Override
					public void atualizarTela(Context contexto) {
						atualizarList();
					}
					
				};
			}
			return tarefaCarregarPrecos;
		}

	}

	/********************************************************
	 * 						TAB OBSERVACAO
	 ********************************************************/
	
	public static class TabObservacao extends TabFactoryPadrao{

		private TextView textObservacao;
		private Produto produto = null;
		
		/**
		 * The product is stored before inicializarTab so the observation text can be read from it.
		 */
		public TabObservacao(Context context, Produto produto) {
			super(context, R.layout.tab_produto_observacao);
			this.produto = produto;
			inicializarTab();
			
		}

		@Override
		protected void inicializarComponentes() {
			
			this.textObservacao = (TextView) this.getView().findViewById(R.tabProdutoObservacao.textObservacao);			
		}

		@Override
		protected void popularComponentes() {
			// With a null product the text view keeps its layout default.
			if(this.produto != null){
				String observacao = this.produto.getObservacao();		
				this.textObservacao.setText(observacao);
			}
		}
		
	}
	/********************************************************
	 * 						GALERIA
	 ********************************************************/
	public static class TabGaleria extends br.com.elrerel.fvandroid.controle.visao.tab.TabGaleria
	{

		/**
		 * Images are loaded by product code inside the super call, so a null product throws before
		 * the tab exists.
		 */
		public TabGaleria(Context contexto, Produto produto) {
			super(contexto, ProdutoMidia.recuperarImagens(BD_Ext.getInstanciaDao(), produto.getCodigo()));
		}

		
	}
	
	/********************************************************
	 * 				INFORMACAO ADICIONAL
	 ********************************************************/
	public static class TabInformacaoAdicional extends TabFactoryPadrao
	{
		
		// Componentes
		private EditText editDataUltimaVeda = null;
		private EditText editDataControle = null;
		private EditText editInfoAdicional = null;
		private ListView listCodigosBarra = null;
		
		private LinearLayout layoutCodigoBarra = null;
		
		// Variaveis
		private GenericDAO<IPersistent> dao = null;
		private Produto produto;
		
		/**
		 * The DAO passed in is used only to load the product's barcodes.
		 */
		public TabInformacaoAdicional(Context context, GenericDAO<IPersistent> dao, Produto produto)
		{
			super(context, R.layout.tab_produto_informacao_adicional);
			this.produto = produto;
			this.dao = dao;
			inicializarTab();
		}
		
		@Override
		protected void inicializarComponentes() {
			View vw = this.getView();
			
			// Links
			this.editDataUltimaVeda = (EditText) vw.findViewById(R.tabProdutoInfoAdicional.editDataUltimaVeda);
			this.editDataControle = (EditText) vw.findViewById(R.tabProdutoInfoAdicional.editDataControle);
			this.editInfoAdicional = (EditText) vw.findViewById(R.tabProdutoInfoAdicional.editInfoAdicional);
			this.listCodigosBarra = (ListView) vw.findViewById(R.tabProdutoInfoAdicional.listCodigoBarra);
			
			this.layoutCodigoBarra = (LinearLayout) vw.findViewById(R.tabProdutoInfoAdicional.layoutCodigoBarra);
		}
	
		@Override
		protected void popularComponentes() {
			if(this.produto != null)
			{
				long dataUltimaVenda = this.produto.getDataUltimaVenda();
				String informacaoAdcional = this.produto.getInformacaoAdicional();
				
				// Dates are stored as epoch milliseconds; a value of 0 or less is treated as
				// absent and leaves the field blank, otherwise it is shown as dd/MM/yyyy.
				if(dataUltimaVenda > 0)
				{
					String dataUlmaVendaStr = Conversao.formatarData(new Date(dataUltimaVenda), "dd/MM/yyyy");
					this.editDataUltimaVeda.setText(dataUlmaVendaStr);
				}
				
				if(this.produto.getDataControle() > 0)
				{
					this.editDataControle.setText(Conversao.formatarData(new Date(this.produto.getDataControle()),  "dd/MM/yyyy"));
				}
				
				if(informacaoAdcional != null)
					this.editInfoAdicional.setText(informacaoAdcional);
				
				// Barcodes are loaded by product code; when none are found, the whole barcode
				// section is hidden rather than showing an empty list.
				List<CodigoBarraProduto> codigoBarraProdutos =  CodigoBarraProduto.recuperar(this.dao, this.produto.getCodigo());
				
				if(codigoBarraProdutos != null && codigoBarraProdutos.size() > 0)
				{
					AdaptadorProdutoCodigoBarra adaptadorPCB = new AdaptadorProdutoCodigoBarra(this.getContext(), codigoBarraProdutos);
					this.listCodigosBarra.setAdapter(adaptadorPCB);
				}
				else
				{
					layoutCodigoBarra.setVisibility(LinearLayout.GONE);
				}
			}
		}

		@Override
		public View createTabContent(String tag) {
			return this.getView();
		}
	}
	
	/********************************************************
	 * 				INFORMACOES COMPLEMENTARES
	 ********************************************************/
	public static class TabInformacaoComplementar extends br.com.elrerel.fvandroid.controle.visao.tab.TabInformacaoComplementar
	{
		public TabInformacaoComplementar(Context context, Produto produto) 
		{
			// Additional information records are loaded by product code inside the super call, so
			// the product must not be null.
			super(context, ProdutoInformacaoAdicional.recuperar(BD_Ext.getInstanciaDao(), produto.getCodigo()));
		}
		
	}
}
