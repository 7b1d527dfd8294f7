package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

/**
 * Classe de adaptação dos dados para exibição em uma listagem.
 */
public class AdaptadorClienteLegendaCor extends android.widget.BaseAdapter {

	/**
	 * Contexto da aplicação.
	 * 
	 */
	private Context context = null;
	/**
	 * Objeto que contém os parâmetros do sistema.
	 * 
	 */
	private ParametroViking parametroViking = null;

	/**
	 * Construtor da classe. Inicializa os atributos da classe.
	 * 
	 * @param context
	 *            Contexto da aplicação.
	 */
	public AdaptadorClienteLegendaCor(Context context) {
		this.context = context;
		// The parameters are read once here. Colors changed later are not picked up by this
		// adapter.
		parametroViking = PropriedadeSistema.getParametroViking();
	}

	/**
	 * Retorna a quantidade de objetos que serão exibidos.
	 * 
	 * @return Quantidade de objetos que serão exibidos.
	 */
	@Override
	public int getCount() {
		// The legend is always exactly one row, whatever the data.
		return 1;
	}

	/**
	 * Retorna o objeto de uma posição específica.
	 * 
	 * @param position
	 *            Indicação da posição do objeto da lista de deslocamento.
	 * @return Objeto de uma posição específica.
	 */
	@Override
	public Object getItem(int position) {
		// There is no data item behind the legend row.
		return null;
	}

	/**
	 * Retorna o código do objeto na posição especificada.
	 * 
	 * @param position
	 *            Indicação da posição do objeto da lista de deslocamento.
	 * @return Código do objeto na posição especificada.
	 */
	@Override
	public long getItemId(int position) {
		// With no data item, the id is always 0.
		return 0;
	}

	/**
	 * Cria os componentes que serão exibidos em cada elemento da lista.
	 * 
	 * @param position
	 *            Posição do objeto.
	 * @param convertView
	 *            Componentes que serão exibidos.
	 * @param parent
	 *            Objeto pai dos componentes.
	 * @retun Os componentes da listagem.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Colors are applied only when the view is first inflated. A recycled view is returned as
		// it is, since the legend does not depend on position.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.adp_cliente_legenda_cor, null);

			ViewHolder vh = new ViewHolder(view);

			// Each legend label gets its background color from the matching customer state
			// parameter.
			vh.textInrregular.setBackgroundColor(parametroViking
					.getCorIntFundoClienteIrregular());
			vh.textMix.setBackgroundColor(parametroViking
					.getCorIntFundoClienteMix());
			vh.textBloqueado.setBackgroundColor(parametroViking
					.getCorIntFundoClienteBloqueado());
			vh.textNaoPositivado.setBackgroundColor(parametroViking
					.getCorIntFundoClienteNaoPositivado());
			vh.textSemLimite.setBackgroundColor(parametroViking
					.getCorIntFundoClienteSemLimite());

			// Text colors come from the same parameters so each label looks like a customer row in
			// that state.
			vh.textMix.setTextColor(parametroViking.getCorIntLetraClienteMix());
			vh.textBloqueado.setTextColor(parametroViking
					.getCorIntLetraClienteBloqueado());
			vh.textInrregular.setTextColor(parametroViking
					.getCorIntLetraClienteIrregular());
			vh.textNaoPositivado.setTextColor(parametroViking
					.getCorIntLetraClienteNaoPositivado());
			vh.textSemLimite.setTextColor(parametroViking
					.getCorIntLetraClienteSemLimite());

			// The tag is set here but never read back in this adapter.
			view.setTag(vh);
		}

		return view;
	}

	/**
	 * Classe que armazena os componentes da lista.
	 * 
	 */
	private class ViewHolder {
		/**
		 * Label que exibe o texto do cliente de MIX.
		 * 
		 */
		TextView textMix;
		/**
		 * Label que exibe o texto do cliente bloqueado.
		 * 
		 */
		TextView textBloqueado;
		/**
		 * Label que exibe o texto do cliente irregular.
		 * 
		 */
		TextView textInrregular;
		/**
		 * Label que exibe o teto do cliente que não foi positivado no ciclo.
		 * 
		 */
		TextView textNaoPositivado;
		/**
		 * Label que exibe o texto do cliente que não possui limite.
		 * 
		 */
		TextView textSemLimite;

		/**
		 * Construtor da classe.
		 * 
		 * @param view
		 *            Objeto que possui a respectiva identificação.
		 */
		public ViewHolder(View view) {
			carregarElementos(view);
		}

		/**
		 * Carrega os elementos.
		 * 
		 * @param view
		 *            Objeto que possui a respectiva identificação.
		 */
		private void carregarElementos(View view) {
			textBloqueado = (TextView) view
					.findViewById(R.adpClienteLegendaCor.textBloqueado);
			textInrregular = (TextView) view
					.findViewById(R.adpClienteLegendaCor.textIrregular);
			textMix = (TextView) view
					.findViewById(R.adpClienteLegendaCor.textMix);
			textNaoPositivado = (TextView) view
					.findViewById(R.adpClienteLegendaCor.textNaoPositivado);
			textSemLimite = (TextView) view
					.findViewById(R.adpClienteLegendaCor.textSemLimite);
		}
	}
}
