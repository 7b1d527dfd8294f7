package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import br.com.elrerel.api.android.util.Fabrica;

import java.util.List;

/**
 * Classe abstrada que cria um adapter para lists com pais e filhos.
 *
 * @param <ViewHolderGroup> ViewHolder do pai.
 * @param <ViewHolderChild> ViewHolder do filho.
 * @param <T>               Tipo dos dados da lista.
 */
public abstract class BaseExpandableListAdapter<ViewHolderGroup, ViewHolderChild, T> extends android.widget.BaseExpandableListAdapter implements Filterable {

    protected Context context;
    protected List<T> listaDados;

    /**
     * Constutor.
     *
     * @param context    Contexto da activity.
     * @param listaDados Lista de dados a ser exibida.
     */
    public BaseExpandableListAdapter(final Context context, final List<T> listaDados) {
        this.context = context;
        this.listaDados = listaDados;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {

        View view = convertView;
        ViewHolderGroup viewHolder = null;

        if (view == null) {
            // Inflated against parent with attachToRoot false, so the parent's layout params apply
            // and the list adds the view itself.
            view = Fabrica.getInstancia().getLayoutInflater(this.context)
                    .inflate(this.getLayoutIdGroup(), parent, false);
            viewHolder = criarViewHolderGroup(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderGroup) view.getTag();
        }

        // Runs for new and recycled views alike, so every field must be rewritten.
        this.popularElementosViewHolderGroup(groupPosition, viewHolder);

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {

        View view = convertView;
        ViewHolderChild viewHolderChild = null;

        if (view == null) {
            view = Fabrica.getInstancia().getLayoutInflater(this.context)
                    .inflate(this.getLayoutIdChild(), parent, false);
            viewHolderChild = criarViewHolderChild(view);
            view.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) view.getTag();
        }

        // Same contract for children: fill everything, because the view may hold another row's
        // data.
        popularElementosViewHolderChild(viewHolderChild, groupPosition, childPosition);

        return view;
    }

    @Override
    public T getChild(final int groupPosition, final int childPosition) {
        // Each group has exactly one child (see getChildrenCount), and that child is the group's
        // own element, so childPosition is not used.
        return listaDados.get(groupPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
       return 1;
    }

    @Override
    public T getGroup(final int groupPosition) {
        return listaDados.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listaDados.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // Group ids are positions in listaDados, so hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    /**
     * Criar o ViewHolder do Grupo.
     *
     * @param view View a ser usada.
     */
    protected abstract ViewHolderGroup criarViewHolderGroup(View view);

    /**
     * Criar o ViewHolder do Item.
     *
     * @param view View a ser usada.
     */
    protected abstract ViewHolderChild criarViewHolderChild(View view);

    /**
     * @return ID do layout do filho.
     */
    protected abstract int getLayoutIdChild();

    /**
     * @return ID do layout do grupo.
     */
    protected abstract int getLayoutIdGroup();

    /**
     * Popular o viewHolder do Group.
     *
     * @param viewHolder ViewHolder do Grupo.
     */
    protected abstract void popularElementosViewHolderGroup(final int groupPosition, final ViewHolderGroup viewHolder);

    /**
     * Popular o viewHolder do Filho.
     *
     * @param viewHolderChild ViewHolder do Filho.
     */
    protected abstract void popularElementosViewHolderChild(ViewHolderChild viewHolderChild, final int groupPosition, final int childPosition);

    /**
     * Modificar a lista de dados a ser exibida.
     *
     * @param listaDados Nova lista de dados a ser exibida.
     */
    public void setListaDados(final List<T> listaDados) {
        // The reference is swapped and then notified, so the list redraws with the new data right
        // away.
        this.listaDados = listaDados;
        atualizarLista();
    }

    /**
     * Método para atualizar a lista.
     */
    public void atualizarLista() {
        this.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // No filter is supplied at this level.
        return null;
    }
}
