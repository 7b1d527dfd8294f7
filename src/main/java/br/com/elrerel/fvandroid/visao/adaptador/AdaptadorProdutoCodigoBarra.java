/*
 * Lists a product's barcodes, one row per CodigoBarraProduto, showing the code and a line made
 * from the unit code and unit quantity. The adapter reads from the list passed to the constructor,
 * and getView reuses recycled rows through a ViewHolder kept in the view tag.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.produto.CodigoBarraProduto;

import java.util.List;

public class AdaptadorProdutoCodigoBarra extends ArrayAdapter<CodigoBarraProduto>{

	private List<CodigoBarraProduto> barraProdutos = null;
	private Context context = null;
	
	public AdaptadorProdutoCodigoBarra(Context context, List<CodigoBarraProduto> barraProdutos) {
		super(context, R.layout.adp_produto_codigo_barra, barraProdutos);
		this.barraProdutos = barraProdutos;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return barraProdutos.size();
	}

	@Override
	public CodigoBarraProduto getItem(int position) {
		return barraProdutos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's hashCode, so it depends on how CodigoBarraProduto defines hashCode,
		// and items with equal hashes share an id.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// When nothing is recycled, the row is inflated and both TextViews are looked up once,
		// then kept in the tag for later reuse.
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.adp_produto_codigo_barra, null);

			holder = new ViewHolder();
			holder.codigoBarra = (TextView) view
					.findViewById(R.adpProdutoCodigoBarra.textCoidigoBarra);
			holder.unidade = (TextView) view.findViewById(R.adpProdutoCodigoBarra.textUnidade);

			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		} 

		// The item is read after the holder is ready, so new and recycled views are filled by the
		// same code below.
		CodigoBarraProduto cbProduto = barraProdutos.get(position);

		holder.codigoBarra.setText(cbProduto.getCodigoBarra());
		// The unit line joins the code and the quantity with " - "; for example, unit code "CX"
		// and quantity 12 give "CX - 12".
		holder.unidade.setText(cbProduto.getUnidadeCodigo() + " - "+cbProduto.getUnidadeQuantidade());

		return view; 
	}

	private static class ViewHolder {
		TextView codigoBarra = null;
		TextView unidade = null;
	}
}
