/*
 * Shows any list in the adp_item layout, with each row's single TextView filled with the element's
 * toString. BaseAdapter inflates the view and creates one ItemVH per row view, then reuses it when
 * the view is recycled.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;

import java.util.List;

public class ItemAdapter<E>
        extends BaseAdapter<E> {

    public ItemAdapter(Context context, List<E> dados) {
        super(context, dados, R.layout.adp_item);
    }

    @Override
    protected void popularViewHolder(IViewHolder viewHolder,
                                     E dado, int indiceLinha) {
        ItemVH vh = (ItemVH) viewHolder;

        // A null element throws here, so the list must hold no nulls.
        vh.textItem.setText(dado.toString());
    }

    @Override
    protected IViewHolder criarViewHolder(View view) {
        return new ItemVH(view);
    }


    /**
     * Classe com a referencia das views do layout da linha
     */
    public class ItemVH implements IViewHolder {
        private TextView textItem;

        public ItemVH(View view) {
            textItem = (TextView) view.findViewById(R.id.textItem);
        }
    }
}
