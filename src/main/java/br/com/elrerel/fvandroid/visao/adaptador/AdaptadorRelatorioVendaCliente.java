/*
 * Binds a client's sales report rows to list rows in one of two layouts, chosen by opModelo at
 * construction. In the opModelo 0 layout every row shows full product data, and the optional
 * group, subgroup, manufacturer and barcode sections appear only when their values are non-null.
 * In the opModelo 1 layout each row is matched by position against listaCodProRelatorio, whose
 * item code and sequence decide whether the product header is shown or hidden. All adapter queries
 * read relatorioVendaCliente, whose setter triggers a redraw, while replacing listaCodProRelatorio
 * does not. Decimal places for quantity and prices come from the system parameters on every bind.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioVendaCliente;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.visao.RelatorioOnlineVendaCliente.ProdutosRelatorio;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.List;

public class AdaptadorRelatorioVendaCliente extends ArrayAdapter<RelatorioVendaCliente>{

	private List<RelatorioVendaCliente> relatorioVendaCliente = null;
	/**
	 * Aligned by index with relatorioVendaCliente in the kit layout: getView reads entry position
	 * from both, so when opModelo is 1 this list needs at least as many entries as the report
	 * list.
	 */
	private List<ProdutosRelatorio> listaCodProRelatorio = null;
	private Context context = null;
	int layoutEntrada = 0;
	/**
	 * These ints are fixed at construction; tipoDePesquisa picks the label of the document number
	 * and opModelo picks the row layout in getView.
	 */
	int tipoDePesquisa = 0;
	int opModelo = 0;
	int fabricanteSelecionado = 0;
	
	public AdaptadorRelatorioVendaCliente(Context context, int textViewResourceId ,List<RelatorioVendaCliente> objetos, int tipo,
			int opKit, int fab, List<ProdutosRelatorio> listProKit) {
		super(context, textViewResourceId, objetos);
		this.context = context;
		this.relatorioVendaCliente = objetos;
		this.layoutEntrada = textViewResourceId;
		this.tipoDePesquisa = tipo;
		this.opModelo = opKit;
		this.fabricanteSelecionado = fab;
		this.listaCodProRelatorio = listProKit;
	}

	public List<RelatorioVendaCliente> getRelatorioVendaCliente() {
		return relatorioVendaCliente;
	}

	public void setRelatorioVendaCliente(List<RelatorioVendaCliente> relatorioVendaCliente) {
		this.relatorioVendaCliente = relatorioVendaCliente;
		atualizarLista();
	}
	
	public List<ProdutosRelatorio> getListaCodProRelatorio() {
		return listaCodProRelatorio;
	}

	/**
	 * Does not call atualizarLista, so rows already on screen keep their old header state until
	 * the adapter is notified some other way, such as through setRelatorioVendaCliente.
	 */
	public void setListaCodProRelatorio(List<ProdutosRelatorio> listaCodProRelatorio) {
		this.listaCodProRelatorio = listaCodProRelatorio;
	}

	private void atualizarLista(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return relatorioVendaCliente.size();
	}

	@Override
	public RelatorioVendaCliente getItem(int position) {
		return relatorioVendaCliente.get(position);
	}
	
	@Override
	public int getPosition(RelatorioVendaCliente item) {
		return relatorioVendaCliente.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		// The product code becomes the row id, so rows for the same product share an id.
		return relatorioVendaCliente.get(position).getCodigoProduto();
	}
	
	/**
	 * Holds every view of one inflated row; carregaElementos looks them up once and recycled rows
	 * reuse them through the view's tag.
	 */
	private static class ViewHolder{
		private TextView  txtCodigoProduto,
		 				  txtDescricaoProduto,
		 				  txtVendedor,
		 				  txtNumeroNota,
		 				  txtNatureza,
		 				  txtQuantidade,
		 				  txtPrecoUnitario,
		 				  txtPrecoFinal,
		 				  txtGrupoProduto,
		 				  txtSubGrupoProduto,
		 				  txtFabricante,
		 				  descricaoFabricante,
		 				  descricaoSubGrupoPro,
		 				  txtUnidade,
		 				  txtCodigoBarra,
		 				  txtDataEmissao;
		
		private LinearLayout linearSubGrupo,
		 					 linearGrupo,
		 					 linearFabricante,
		 					 linearCodigoBarra;
		
		private View linhaSeparacao;
		
		
		public ViewHolder(View view) {
			carregaElementos(view);
		}
		
		private void carregaElementos(View view){
			txtCodigoProduto = 	(TextView)  view.findViewById(R.id.adpRelatorioVendaProdutoTextCodigo);
			txtDescricaoProduto = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoTextDescricao);
			txtVendedor = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoVendedor);
			txtNumeroNota = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoIdentificacao);
			txtNatureza = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoNatureza);
			txtQuantidade = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoQuantidade);
			txtPrecoUnitario = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoPrecoUnit);
			txtPrecoFinal = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoPrecoFinal);
			txtGrupoProduto = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutotxtGrupoPro);
			txtSubGrupoProduto = (TextView) view.findViewById(R.id.adprelatorioVendaProdutotxtSubGrupoPro);
			txtUnidade = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoTextUnidade);
			txtCodigoBarra = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoCodigoBarras);
			linearCodigoBarra = (LinearLayout) view.findViewById(R.id.adpRelatorioVendaProdutolinear6);
			linearGrupo = (LinearLayout) view.findViewById(R.id.adpRelatorioVendaProdutolinear5);
			linearSubGrupo = (LinearLayout) view.findViewById(R.id.adpRelatorioVendaProdutolinearSubGrupo);
			descricaoSubGrupoPro =(TextView) view.findViewById(R.id.adpRelatorioVendaClienteDescricaoSubGrupoPro);
			txtDataEmissao = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoData);
			linhaSeparacao = view.findViewById(R.id.linhaSeparacao);
			linearFabricante = (LinearLayout) view.findViewById(R.id.adpRelatorioVendaProdutolinearFabricante);
			descricaoFabricante = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutoDescricaoFabricante);
			txtFabricante = (TextView) view.findViewById(R.id.adpRelatorioVendaProdutotxtFabricante);
			
		}	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The row comes from the adapter's own list, so position must be below getCount.
		RelatorioVendaCliente relatorioVenda = relatorioVendaCliente.get(position);
		
		View convetido = convertView;
		
		ViewHolder vh = null;
		
		// With no view to recycle, the layout is inflated and its holder stored as the tag;
		// otherwise the holder is read back from the tag.
		if (convetido == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convetido = layoutInflater.inflate(R.layout.adp_relatorio_online_venda_cliente, parent, false);
			vh = new ViewHolder(convetido);
			convetido.setTag(vh);
		}else{
			vh = (ViewHolder) convetido.getTag();
		}
		// opModelo 1: kit model, 0: default model; tipoDePesquisa 1: invoice, 2: order
		if (opModelo == 1) {
			// Sequence 1 starts a kit and shows the product header. Sequence 0 hides the header so
			// the row reads as a continuation. If the codes differ or the sequence is anything
			// else, the row is drawn in full like a sequence 1 row.
			if (relatorioVendaCliente.get(position).getCodigoProduto()  != listaCodProRelatorio.get(position).getItemCodigo() || listaCodProRelatorio.get(position).getItemSequencia() != 0) {
				// Header views are made visible again because a recycled row may have had them
				// hidden by the continuation branch. Example: codigoProduto 105 with itemCodigo
				// 105 and itemSequencia 1 lands here, as does codigoProduto 105 with itemCodigo
				// 107.
				vh.txtCodigoProduto.setVisibility(View.VISIBLE);
				vh.txtDescricaoProduto.setVisibility(View.VISIBLE);
				vh.txtUnidade.setVisibility(View.VISIBLE);
				vh.txtCodigoProduto.setText(String.valueOf(relatorioVenda.getCodigoProduto()));
				vh.txtDescricaoProduto.setText(relatorioVenda.getDescricaoProduto());
				vh.txtUnidade.setText(relatorioVenda.getUnidadeVendida());	
				vh.txtVendedor.setText("Vendedor: "+relatorioVenda.getDescricaoVendedor());
				vh.txtNatureza.setText(relatorioVenda.getCodigoNatureza());
				// Only tipoDePesquisa 1 and 2 set the number text; any other value leaves whatever
				// text the inflated or recycled view already held.
				if (tipoDePesquisa == 1) {
					vh.txtNumeroNota.setText(String.valueOf("Nº Nota: "+relatorioVenda.getNumeroNota()));
				}else if(tipoDePesquisa == 2){
					vh.txtNumeroNota.setText(String.valueOf("Nº Pedido: "+relatorioVenda.getNumeroNota()));
				}
				vh.txtDataEmissao.setText(Conversao.formatarDataDDMMAAAA(relatorioVenda.getData()));
				// The decimal places are read from the system parameters on every bind: the
				// quantity count for the quantity, the sale-price count for both prices.
				vh.txtQuantidade.setText(Conversao.formatarValor(relatorioVenda.getQuantidadeVendida(), PropriedadeSistema.getParametroViking().getCasasDecimaisQuantidade()));
				vh.txtPrecoUnitario.setText(Conversao.formatarValor(relatorioVenda.getPrecoUnitario(), PropriedadeSistema.getParametroViking().getCasasDecimaisPrecoVenda()));
				vh.txtPrecoFinal.setText(Conversao.formatarValor(relatorioVenda.getPrecoFinal(),PropriedadeSistema.getParametroViking().getCasasDecimaisPrecoVenda()));
				// The kit layout hides the group, manufacturer and barcode sections on every row,
				// whatever values the record holds.
				vh.linearGrupo.setVisibility(View.GONE);
				vh.linearFabricante.setVisibility(View.GONE);
				vh.txtCodigoBarra.setVisibility(View.GONE);
				vh.linearCodigoBarra.setVisibility(View.GONE);
				vh.linhaSeparacao.setVisibility(View.VISIBLE); 
			}else if (relatorioVendaCliente.get(position).getCodigoProduto()  == listaCodProRelatorio.get(position).getItemCodigo() && listaCodProRelatorio.get(position).getItemSequencia() == 0) {
				// The test here is the exact negation of the first one, so one of the two branches
				// always runs. Example: codigoProduto 105, itemCodigo 105, itemSequencia 0. Code,
				// description and unit are hidden but not cleared, so their old text stays in the
				// view until a header row shows them again.
				vh.txtCodigoProduto.setVisibility(View.GONE);
				vh.txtDescricaoProduto.setVisibility(View.GONE);
				vh.txtUnidade.setVisibility(View.GONE);	
				// The transaction details still differ per row, so seller, nature, number, date,
				// quantity and prices are set the same way as in the header branch.
				vh.txtVendedor.setText("Vendedor: "+relatorioVenda.getDescricaoVendedor());
				vh.txtNatureza.setText(relatorioVenda.getCodigoNatureza());
				if (tipoDePesquisa == 1) {
					vh.txtNumeroNota.setText(String.valueOf("Nº Nota: "+relatorioVenda.getNumeroNota()));
				}else if(tipoDePesquisa == 2){
					vh.txtNumeroNota.setText(String.valueOf("Nº Pedido: "+relatorioVenda.getNumeroNota()));
				}
				vh.txtDataEmissao.setText(Conversao.formatarDataDDMMAAAA(relatorioVenda.getData()));
				vh.txtQuantidade.setText(Conversao.formatarValor(relatorioVenda.getQuantidadeVendida(), PropriedadeSistema.getParametroViking().getCasasDecimaisQuantidade()));
				vh.txtPrecoUnitario.setText(Conversao.formatarValor(relatorioVenda.getPrecoUnitario(), PropriedadeSistema.getParametroViking().getCasasDecimaisPrecoVenda()));
				vh.txtPrecoFinal.setText(Conversao.formatarValor(relatorioVenda.getPrecoFinal(),PropriedadeSistema.getParametroViking().getCasasDecimaisPrecoVenda()));
				vh.linearGrupo.setVisibility(View.GONE);
				vh.linearFabricante.setVisibility(View.GONE);
				vh.txtCodigoBarra.setVisibility(View.GONE);
				vh.linearCodigoBarra.setVisibility(View.GONE);
				vh.linhaSeparacao.setVisibility(View.VISIBLE);
			}
			
		}else if (opModelo == 0) {
			// The default layout never changes the visibility of the code, description and unit
			// views, so they keep the state they had when inflated.
			vh.txtCodigoProduto.setText(String.valueOf(relatorioVenda.getCodigoProduto()));
			vh.txtDescricaoProduto.setText(relatorioVenda.getDescricaoProduto());
			vh.txtUnidade.setText(relatorioVenda.getUnidadeVendida());	
			vh.txtVendedor.setText("Vendedor: "+relatorioVenda.getDescricaoVendedor());
			vh.txtNatureza.setText(relatorioVenda.getCodigoNatureza());
			if (tipoDePesquisa == 1) {
				vh.txtNumeroNota.setText(String.valueOf("Nº Nota: "+relatorioVenda.getNumeroNota()));
			}else if(tipoDePesquisa == 2){
				vh.txtNumeroNota.setText(String.valueOf("Nº Pedido: "+relatorioVenda.getNumeroNota()));
			}
			vh.txtDataEmissao.setText(Conversao.formatarDataDDMMAAAA(relatorioVenda.getData()));
			vh.txtQuantidade.setText(Conversao.formatarValor(relatorioVenda.getQuantidadeVendida(), PropriedadeSistema.getParametroViking().getCasasDecimaisQuantidade()));
			vh.txtPrecoUnitario.setText(Conversao.formatarValor(relatorioVenda.getPrecoUnitario(), PropriedadeSistema.getParametroViking().getCasasDecimaisPrecoVenda()));
			vh.txtPrecoFinal.setText(Conversao.formatarValor(relatorioVenda.getPrecoFinal(),PropriedadeSistema.getParametroViking().getCasasDecimaisPrecoVenda()));
			
			// Each optional section is switched in both directions because a recycled row may
			// still carry another product's state; a non-null empty string still shows its
			// section, with empty text.
			if (relatorioVenda.getGrupoProduto() != null) {
				vh.linearGrupo.setVisibility(View.VISIBLE);
				vh.txtGrupoProduto.setText(relatorioVenda.getGrupoProduto());
			}else {
				vh.linearGrupo.setVisibility(View.GONE);
			}
			
			if (relatorioVenda.getSubGrupoProduto() != null) {
				vh.linearSubGrupo.setVisibility(View.VISIBLE);
				vh.txtSubGrupoProduto.setText(relatorioVenda.getSubGrupoProduto());
			}else {
				vh.linearSubGrupo.setVisibility(View.GONE);
			}
			
			if (relatorioVenda.getFabricanteProduto() != null) {
				vh.linearFabricante.setVisibility(View.VISIBLE);
				vh.txtFabricante.setText(relatorioVenda.getFabricanteProduto());
			}else {
				vh.linearFabricante.setVisibility(View.GONE);
			}
			
			// The barcode text and its container are switched together, and the label prefix is
			// added only when a value exists.
			if (relatorioVenda.getCodigoBarras() != null) {
				vh.txtCodigoBarra.setVisibility(View.VISIBLE);
				vh.linearCodigoBarra.setVisibility(View.VISIBLE);
				vh.txtCodigoBarra.setText("Código Barras: "+relatorioVenda.getCodigoBarras());
			}else {
				vh.txtCodigoBarra.setVisibility(View.GONE);
				vh.linearCodigoBarra.setVisibility(View.GONE);
			}
		}
		// When opModelo is neither 0 nor 1, the view is returned without any field set in this
		// call.
		return convetido;
	}

}
