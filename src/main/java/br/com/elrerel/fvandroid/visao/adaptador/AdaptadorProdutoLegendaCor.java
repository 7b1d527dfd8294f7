/*
 * Builds a one-row color legend for the product table, where each label shows the background and
 * text colors that the parameter object from PropriedadeSistema assigns to one product state:
 * campaign, mix, new, new in offer, offer, promotion, low stock, kit and sold. The parameters are
 * read once in the constructor. getView applies all the colors only when it inflates a new view,
 * and the constructor flag decides whether the sold label appears. Because the legend has no data
 * items, getItem returns null and getItemId returns 0.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

public class AdaptadorProdutoLegendaCor extends android.widget.BaseAdapter {

	private Context context = null;
	// parametrizacoes de cores dos produtos na tabela
	private ParametroViking parametroViking = null;
	private boolean isExibeCorProdutoVendido = false;

	public AdaptadorProdutoLegendaCor(Context context, boolean isExibeCorProdutoVendido) {
		this.context = context;
		this.isExibeCorProdutoVendido = isExibeCorProdutoVendido;
		// The parameters are captured here, so later changes in PropriedadeSistema do not reach an
		// adapter that already exists.
		parametroViking = PropriedadeSistema.getParametroViking();
	}

	@Override
	public int getCount() {
		// The legend is a single fixed row, so the hosting list always shows exactly one view.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		View view = convertView; 

		// The colors are applied only on first inflation; a recycled convertView is returned as it
		// is, because a view this adapter built already has the same fixed colors.
		if (view == null) {
			LayoutInflater inflatter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflatter.inflate(R.layout.adp_produto_legenda_cor, null);

			vh = new ViewHolder(view);

			//setando background
			vh.textCampanha.setBackgroundColor(parametroViking.getCorIntFundoProdutoCampanha());
			vh.textMix.setBackgroundColor(parametroViking.getCorIntFundoProdutoMix());
			vh.textNovoOferta.setBackgroundColor(parametroViking.getCorIntFundoProdutoNovoEmOferta());
			vh.textOferta.setBackgroundColor(parametroViking.getCorIntFundoProdutoOferta());
			vh.textPromocao.setBackgroundColor(parametroViking.getCorIntFundoProdutoPromocao());
			vh.textNovo.setBackgroundColor(parametroViking.getCorIntFundoProdutoNovo());

			//setando texto
			vh.textCampanha.setTextColor(parametroViking.getCorIntLetraProdutoCampanha());
			vh.textMix.setTextColor(parametroViking.getCorIntLetraProdutoMix());
			vh.textNovo.setTextColor(parametroViking.getCorIntLetraProdutoNovo());
			vh.textNovoOferta.setTextColor(parametroViking.getCorIntLetraProdutoNovoEmOferta());
			vh.textOferta.setTextColor(parametroViking.getCorIntLetraProdutoOferta());
			vh.textPromocao.setTextColor(parametroViking.getCorIntLetraProdutoPromocao());
			vh.textEstoqueBaixo.setTextColor(parametroViking.getCorIntLetraProdutoEstoqueBaixo());
			vh.textEstoqueBaixo.setBackgroundColor(parametroViking.getCorIntFundoProdutoEstoqueBaixo());
			// The stock-below-zero and stock-above-zero labels only get a text color, so their
			// background stays as the layout defines it.
			vh.textEstoqueAbaixo.setTextColor(parametroViking.getCorIntLetraEstoqueAbaixoZero());
			vh.textEstoqueAcima.setTextColor(parametroViking.getCorIntLetraEstoqueAcimaZero());
			// The kit label stays in the legend only when the parameters allow kits; GONE removes
			// it from the layout as well as hiding it.
			vh.textKit.setVisibility(parametroViking.isPermiteKit()?View.VISIBLE:View.GONE);
			vh.textKit.setTextColor(parametroViking.getCorIntLetraKit());
			vh.textKit.setBackgroundColor(parametroViking.getCorIntFundoKit());
			
			// With the flag off, the sold label is removed from the layout, so the legend lists
			// only the states the screen uses.
			if(isExibeCorProdutoVendido){
				vh.textProdutoVendido.setBackgroundColor(parametroViking.getCorIntFundoProdutoMixPedido());
				vh.textProdutoVendido.setTextColor(parametroViking.getCorIntLetraProdutoMixPedido());	
			}else{
				vh.textProdutoVendido.setVisibility(View.GONE);
			}

			// The holder is kept in the tag even though nothing reads it back in this adapter.
			view.setTag(vh);
		}

		return view;
	}

	/**
	 * A non-static inner class, so each holder also holds a reference to its adapter.
	 */
	private class ViewHolder {

		TextView textNovoOferta;
		TextView textNovo;
		TextView textOferta;
		TextView textPromocao;
		TextView textCampanha;
		TextView textMix;
		TextView textProdutoVendido;
		TextView textKit;
		TextView textEstoqueBaixo;
		TextView textEstoqueAbaixo;
		TextView textEstoqueAcima;

		public ViewHolder(View view) {
			carregarElementos(view);
		}

		/**
		 * Looks up all eleven labels once; any id missing from the inflated layout leaves its
		 * field null.
		 */
		private void carregarElementos(View view) {

			textNovoOferta = (TextView) view.findViewById(R.adpProdutoLegendaCor.textNovoOferta);
			textNovo = (TextView) view.findViewById(R.adpProdutoLegendaCor.textNovo);
			textOferta = (TextView)  view.findViewById(R.adpProdutoLegendaCor.textOferta);
			textPromocao = (TextView) view.findViewById(R.adpProdutoLegendaCor.textPromocao);
			textCampanha = (TextView) view.findViewById(R.adpProdutoLegendaCor.textCampanha);
			textMix = (TextView) view.findViewById(R.adpProdutoLegendaCor.textMix);
			textProdutoVendido = (TextView) view.findViewById(R.adpProdutoLegendaCor.textProdutoVendido);
			textKit = (TextView) view.findViewById(R.adpProdutoLegendaCor.textKit);
			textEstoqueBaixo = (TextView) view.findViewById(R.adpProdutoLegendaCor.textEstoqueBaixo);
			textEstoqueAbaixo = (TextView) view.findViewById(R.adpProdutoLegendaCor.textEstoqueAbaixo);
			textEstoqueAcima = (TextView) view.findViewById(R.adpProdutoLegendaCor.textEstoqueAcima);
		}
	}
}
