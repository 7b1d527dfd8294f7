/*
 * Shows a product's extra information as an expandable list. Each ProdutoInformacaoAdicional is a
 * group titled with its titulo, and its single child shows the body text. Group rows are plain
 * TextViews built in code, while child rows are inflated and cached in ViewHolderChildInformacao.
 * Group and child lookups both read the list by group position, so a child is always its group's
 * own record.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoInformacaoAdicional;
import br.com.elrerel.fvandroid.R;

import java.util.List;

public class AdaptadorInformacaoComplementar extends android.widget.BaseExpandableListAdapter {

	private List<ProdutoInformacaoAdicional> informacoes;
	private Context context;
	
	public AdaptadorInformacaoComplementar(Context context, List<ProdutoInformacaoAdicional> informacoes){
		super();
		this.informacoes = informacoes;
		this.context = context;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// criarTextView can cast convertView to TextView because every group row is made by that
		// same method.
		TextView textView = criarTextView(convertView);
		
		ProdutoInformacaoAdicional informacaoAdicional = getGroup(groupPosition);
		textView.setText(informacaoAdicional.getTitulo());
		
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChildInformacao vh;
		View view = convertView;
		
		if(view == null) {
			LayoutInflater scale = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = scale.inflate(R.layout.adp_child_produto_informacao, null);
			
			vh = new ViewHolderChildInformacao();
			
			vh.textView = (TextView) view.findViewById(R.adpChildProdutoInformacao.text);
			vh.webView = (WebView) view.findViewById(R.adpChildProdutoInformacao.webView);
			view.setTag(vh);
		} else {
			vh = (ViewHolderChildInformacao) view.getTag();	
		}
		
		ProdutoInformacaoAdicional informacaoAdicional = getGroup(groupPosition);
		String informacaoAdicionalStr = informacaoAdicional.getInformacaoAdicional();
		
		// A recycled child may have shown the other kind of content, so each branch sets the
		// visibility of both views. HTML goes to the WebView and hides the TextView; plain text
		// does the reverse.
		if(informacaoAdicional.isHtml()){
			vh.webView.setVisibility(WebView.VISIBLE);
			// The body is wrapped in html tags and loaded with no base URL and UTF-8 encoding.
			vh.webView.loadDataWithBaseURL(null, "<html>" + informacaoAdicionalStr + "</html>", "text/html", "UTF-8", null);
			vh.textView.setVisibility(TextView.GONE);
		} else {
			vh.textView.setVisibility(TextView.VISIBLE);
			vh.textView.setText(informacaoAdicionalStr);
			vh.webView.setVisibility(WebView.GONE);
		}
		return view;
	}
	
	private class ViewHolderChildInformacao {
		TextView textView;
		WebView webView;
	}

	private TextView criarTextView(View convertView) {
		TextView textView;
		
		if(convertView == null) {
			textView = new TextView(context);
			// New group rows get 30 pixels of padding above and below and centred text; recycled
			// rows keep the settings they were made with.
			textView.setPadding(0, 30, 0, 30);
			textView.setGravity(Gravity.CENTER);
		} else {
			textView = (TextView)convertView;
		}
		
		return textView;
	}


	/**
	 * childPosition is ignored: with one child per group, the child is the group's record itself.
	 */
	@Override
	public ProdutoInformacaoAdicional getChild(int groupPosition, int childPosition) {
		return informacoes.get(groupPosition);
	}

	/**
	 * Ids are plain positions, which matches hasStableIds reporting false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public ProdutoInformacaoAdicional getGroup(int groupPosition) {
		return informacoes.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return informacoes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The list treats no child row as selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
