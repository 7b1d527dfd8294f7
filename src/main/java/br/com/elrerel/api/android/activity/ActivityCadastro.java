/*
 * Adds one abstract hook, popularObjetos, to the ActivityPadrao template.
 */
package br.com.elrerel.api.android.activity;

public abstract class ActivityCadastro extends ActivityPadrao {
    protected abstract void popularObjetos();
}
