/*
 * Shows a list of log strings, one TextView row per entry, in the order of the list passed in. The
 * constructor gives the list to ArrayAdapter and keeps it for the count, item and view methods.
 * Rows are recycled, and ViewHolder holds each row's single TextView.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;

import java.util.List;

public class AdaptadorConexaoLog extends ArrayAdapter<String>{

	List<String> log = null;
	Context context = null;
	
	public AdaptadorConexaoLog(Context context, List<String> log){
		super(context, R.layout.adp_conexao_modulo_log, log);
		this.context = context;
		this.log = log;
	}
	
	@Override
	public int getCount() {
		return log.size();
	}

	@Override
	public String getItem(int position) {
		return log.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when entries are inserted before a row.
		return position;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		String itemLog = log.get(position);
		ViewHolder vh;
		View view = convertView;

		// Only a newly inflated row needs the lookup; a recycled row already carries its holder in
		// the tag.
		if(view == null) {
			LayoutInflater scale = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = scale.inflate(R.layout.adp_conexao_modulo_log, null);
			vh = new ViewHolder();
			vh.textLog = (TextView)view.findViewById(R.adpConexaoModuloLog.textLog);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();	
		}
		
		vh.textLog.setText(itemLog);
		
		return view;
	}
	
	static class ViewHolder {
		TextView textLog;
	}
}
