/*
 * Lists contacts with a checkbox each and turns the checked ones into a joined string of logins.
 * BaseAdapter calls criarViewHolder for new rows and popularViewHolder for every row shown,
 * passing the contact and its row index. The selection lives in each Contato's selecionado flag. A
 * row's checkbox writes that flag through a listener, selecionarDeselecionarTodos sets it for
 * every contact, and getStringLoginsSelecionados reads it.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.Contato;

import java.util.HashMap;
import java.util.List;

public class AdaptadorContatoSelecao extends BaseAdapter<Contato>{

	public AdaptadorContatoSelecao(Context context, List<Contato> dados) {
		super(context, dados, R.layout.adp_contato_selecao);
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, Contato contato, int indiceLinha) {
		ViewHolder viewHolder = (ViewHolder)vh;
		viewHolder.textNome.setText(getContext().getString(R.string.texto_nome, contato.getNome()));
		viewHolder.textLogin.setText(getContext().getString(R.string.texto_logincontato, contato.getLogin()));
		
		// A job description that StringUtil.isValida rejects shows as an empty value in the
		// formatted text.
		String cargo = "";
		
		if(StringUtil.isValida(contato.getCargoDescricao()))
			cargo = contato.getCargoDescricao();
		
		viewHolder.textCargo.setText(getContext().getString(R.string.texto_cargo, cargo));
		
		// Rows alternate colour by index: 0, 2, 4 get black and 1, 3, 5 get dark grey.
		if (indiceLinha % 2 == 0) {
			viewHolder.layoutContato.setBackgroundColor(Color.BLACK); 
		}
		else {
			viewHolder.layoutContato.setBackgroundColor(Color.DKGRAY); 
		}

		// The listener is bound to this contact before setChecked runs. setChecked can fire that
		// listener, which then writes the contact's own flag back to itself and not into the
		// contact this recycled row showed before.
		CheckBox checkBoxContato = viewHolder.getCheckBox(contato);
		checkBoxContato.setChecked(contato.isSelecionado());
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolder(view);
	}

	static class ViewHolder implements IViewHolder{
        private View view;
        
        /**
         * Keyed by login and filled lazily by getCheckBox.
         */
        public HashMap<String, CheckBox> loginCheckBox = null;
        
		TextView textNome;
		TextView textLogin;
		TextView textCargo;

		LinearLayout layoutContato;
		public ViewHolder(View view){
			this.view = view;
			loginCheckBox = new HashMap<String, CheckBox>();
			criar(view);
		}
		
		private void criar(View view){
			textNome = (TextView) view.findViewById(R.adpContatoSelecao.textNome);
			textLogin = (TextView) view.findViewById(R.adpContatoSelecao.textLogin);
			textCargo = (TextView) view.findViewById(R.adpContatoSelecao.textCargo);
			layoutContato = (LinearLayout) view.findViewById(R.adpContatoSelecao.layoutContatoSelecao);
		}

		/**
		 * Every map entry is this row's single CheckBox. The listener is set again for the contact
		 * the row shows now, so a recycled row no longer changes the contact it showed before.
		 */
		private CheckBox getCheckBox(final Contato contato) {
			CheckBox checkSelecao = loginCheckBox.get(contato.getLogin());
			
			if(checkSelecao == null) {
				checkSelecao = (CheckBox) view.findViewById(R.adpContatoSelecao.checkSelecao);
				checkSelecao.setFocusable(false);
				loginCheckBox.put(contato.getLogin(), checkSelecao);
			}
			checkSelecao.setOnCheckedChangeListener(checkBoxListener(contato));

			return checkSelecao;
		}

		private CompoundButton.OnCheckedChangeListener checkBoxListener(final Contato contato) {
			CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					contato.setSelecionado(isChecked);
				}
			};
			return checkBoxListener;
		}
	}

	/**
	 * Changes only the contacts' flags and does not call notifyDataSetChanged itself, so
	 * checkboxes already on screen follow the change when their rows are next bound.
	 */
	public void selecionarDeselecionarTodos(boolean selecionar) {
		for (Contato contato : getDados()) {
			contato.setSelecionado(selecionar);
		}
	}
	
	/**
	 * The separator goes in only once the builder holds text, so it falls between logins and never
	 * at the start. Example with ";" and selected logins x1 and y2: "x1", then "x1;y2". With
	 * nothing selected the result is empty.
	 */
	public String getStringLoginsSelecionados(String separador){
		StringBuilder builder = new StringBuilder();
		
		for (Contato contato : getDados()) {
			if(contato.isSelecionado()) {
				if(StringUtil.isValida(builder.toString())) {
					builder.append(separador);
				}
				builder.append(contato.getLogin());
			}
		}
		return builder.toString();
	}
	
}
