/*
 * Lists messages as rows showing sender or recipient, subject, send date and body, with unread
 * messages highlighted. Each row's holder is built once on inflation and kept in the view's tag.
 * Every bind then rewrites all text, the background and the icon, so recycled rows carry nothing
 * over from a previous message. Row ids are message sequence numbers.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.List;

public class AdaptadorMensagemDetalhe extends android.widget.BaseAdapter {

	private List<Mensagem> mensagems = null;
	private Context context = null;
	
	public AdaptadorMensagemDetalhe(List<Mensagem> mensagems, Context context) {
		this.mensagems = mensagems;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return mensagems.size();
	}

	@Override
	public Object getItem(int position) {
		return mensagems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mensagems.get(position).getSequencia();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.adp_mensagem_detalhe, null);
			viewHolder = new ViewHolder();

			viewHolder.imageIcone = (ImageView)convertView.findViewById(R.adpMensagemDetalhe.imageIcone);
			viewHolder.textDePara = (TextView)convertView.findViewById(R.adpMensagemDetalhe.textDePara);
			viewHolder.textAssunto = (TextView)convertView.findViewById(R.adpMensagemDetalhe.textAssunto);
			viewHolder.textDataEnv = (TextView)convertView.findViewById(R.adpMensagemDetalhe.textDataEnv);
			viewHolder.textMensagem = (TextView)convertView.findViewById(R.adpMensagemDetalhe.textMensagem);
			
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Mensagem msg = mensagems.get(position);

		// The label depends on who is logged in. When the owner's login matches the message
		// destination, trimmed and ignoring case, the row shows the "from" label with the origin;
		// otherwise the "to" label with the destination. Example: login "vend01 " and destination
		// "VEND01" show the origin.
		Proprietario proprietario = PropriedadeSistema.getInstancia().getProprietario();
		String dePara;
		if (proprietario.getLogin().trim().equalsIgnoreCase(msg.getDestino().trim()))
			dePara = context.getString(R.string.texto_de)+": "+msg.getOrigem();
		else
			dePara = context.getString(R.string.texto_para)+": "+msg.getDestino();

		viewHolder.textDePara.setText(dePara);
		viewHolder.textAssunto.setText(msg.getAssunto());
		// Send date is formatted as day/month/year.
		viewHolder.textDataEnv.setText(Conversao.formatarData(msg.getDataEnvio(), "dd/MM/yyyy"));
		viewHolder.textMensagem.setText(msg.getMensagem());

		// A read date of zero marks the message unread; its background follows the theme, dark
		// grey for the "Black" theme and light grey for any other.
		if (msg.getDataLeitura() == 0) {
			if ("Black".equals(Fabrica.getInstancia().carregarDadosTema(context)))
				convertView.setBackgroundColor(Color.DKGRAY);
			else
				convertView.setBackgroundColor(Color.LTGRAY);
			viewHolder.imageIcone.setImageResource(R.drawable.mensagemnaolida);
		}
		else{
			// Read rows reset to transparent so a recycled unread row does not keep its highlight.
			convertView.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.imageIcone.setImageResource(R.drawable.mensagemlida);
		}

		return convertView;
	}
	
	
	
	/**
	 * Plain holder filled by getView when a row is inflated.
	 */
	private static class ViewHolder {
		ImageView imageIcone;
		TextView textDePara;
		TextView textAssunto;
		TextView textDataEnv;
		TextView textMensagem;
	}
	
	
}
