package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import br.com.elrerel.api.android.util.Fabrica;

import java.util.List;

/**
 * Adaptador base, somente a view com o layout especifico e instanciada
 * passando pelo viewholder de resposabilidade do <strong>usuario do componente</strong> 
 * e assim realizada a navegaçao na lista e suas populaçoes.
 * <code>
 * //Exemplo de criaçao e uso 
 * public class ExemploVH implements IViewHolder {
 * 	 private TextView textoExemplo;
 * 	  
        public ExemploVH(View view) {
         textoExemplo = (TextView) view.findViewById(R.id.textExemplo);
        }
 *}
 * 
 * </code>
 *
 * @param <E> Classe de dados que será exibido na lista
 */
public abstract class BaseAdapter<E>
        extends android.widget.BaseAdapter {

    /*
     * campos
     */
    private List<E> dados = null;
    private Context context = null;
    private int layoutId = 0;

    /**
     * Interface a ser implementado como auxiliar, para que o usuario
     * tenha concentre as operaçoes e campos do layout do
     * item da lista, em um único objeto, e facilidade nas navegaçoes
     */
    public interface IViewHolder {

    }

    /**
     * The list is kept by reference. Changes made to it show once notifyDataSetChanged is called.
     */
    public BaseAdapter(Context context, List<E> dados, int layoutId) {
        this.context = context;
        this.dados = dados;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return this.dados.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the element's hashCode, so equal elements get the same id.
        return this.getItem(position).hashCode();
    }

    @Override
    public E getItem(int position) {
        return this.dados.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only when a new view is inflated, and it is kept in the tag. A
        // recycled view must come from this adapter, so its tag is an IViewHolder.
        View view = convertView;
        IViewHolder vh;

        //caso seja nulo tem que instanciar a view
        if (view == null) {
            //instanciar a view
            view = criarView();
            //instaciar o view holder
            vh = this.criarViewHolder(view);
            //seta no cache view do android
            view.setTag(vh);
        } else {
            //recupera o view holder do cache
            vh = (IViewHolder) view.getTag();
        }

        //pega o modelo da linha
        E dado = this.getItem(position);
        //enviar para popular
        this.popularViewHolder(vh, dado, position);

        // popularViewHolder runs on every call, recycled views included, so it must overwrite
        // everything the previous row set.
        return view;
    }

    /**
     * Cria a referencia das views dos layouts da linha
     *
     * @param view
     * @return
     */
    protected abstract IViewHolder criarViewHolder(View view);


    /**
     * Popula a view holder recuperando os campos da classe ou forma pertinente
     * que o usuario do compontente queira realizar
     *
     * @param viewHolder
     * @param dado
     * @param indiceLinha
     */
    protected abstract void popularViewHolder(IViewHolder viewHolder, E dado, int indiceLinha);

    /**
     * cria a view no inflate apartir do layout informado no layoutId
     */
    public View criarView() {
        // Uses layoutId as it is at call time. After setLayoutId, only newly created views get the
        // new layout.
        return Fabrica.getInstancia().getView(context, layoutId);
    }

    /*
     * getters e setters
     */
    public List<E> getDados() {
        return dados;
    }

    public void setDados(List<E> dados) {
        // Does not notify. The caller must call notifyDataSetChanged.
        this.dados = dados;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

}
