/*
 * Base for the horizontal Campo adapters: it holds the list and context, answers count and item
 * lookups straight from the list, and defines the holder that subclasses fill.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.elrerel.fvandroid.modelo.widget.Campo;

import java.util.ArrayList;

public abstract class AdaptadorCamposHorizontal extends BaseAdapter {

    protected ArrayList<Campo> campos = null;
    protected Context context = null;

    public AdaptadorCamposHorizontal(Context context,ArrayList<Campo> campos){
        this.campos = campos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // campos must be non-null; the list is read live, so changes to it show after
        // notifyDataSetChanged.
        return campos.size();
    }

    @Override
    public Object getItem(int position) {
        return campos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Has five slots; each subclass fills only as many as its layout has.
     */
    protected static class ViewHolder {
        TextView textCampo1 = null;
        TextView textCampo2 = null;
        TextView textCampo3 = null;
        TextView textCampo4 = null;
        TextView textCampo5 = null;
    }
}
