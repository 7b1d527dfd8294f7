/*
 * Holds a client's identification and credentials together with the client's systems, which are
 * kept in ascending codigo order by re-sorting after each add or update.
 * adicionarOuAtualizarSistemaXml locates a system by codigo through getIndeceSistemaXml and either
 * appends it or merges it into the stored entry. Scalar fields are merged with
 * SistemaXml.atualizarDados and each incoming release with adcionarOuAtualizarRelease.
 */
package br.com.elrerel.api.integracao.spacearegerenciador.modelo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReleaseSistemaClienteXml implements Comparable<ReleaseSistemaXml> {

    private String cnpjCpf = null;
    private String nome = null;
    private String usuario = null;
    private String senha = null;
    
    /**
     * Non-null after either constructor, since the four-argument one runs this() first.
     */
    private List<SistemaXml> sistemasXmls = null;

    public ReleaseSistemaClienteXml() {
        super();
        this.sistemasXmls = new ArrayList<SistemaXml>();
    }
    
    public ReleaseSistemaClienteXml(String cnpjCpf, String nome, String usuario, String senha) {
        this();
        this.cnpjCpf = cnpjCpf;
        this.nome = nome;
        this.usuario = usuario;
        this.senha = senha;
    }

    public SistemaXml getSistemaXml(int sistemaCodigo){
        int indece = getIndeceSistemaXml(sistemaCodigo);
        return (indece >= 0 ? this.sistemasXmls.get(indece) : null);
    }
    
    /**
     * Appends without checking codigo, so two entries can share a code; the sort then restores
     * ascending order.
     */
    public void adicionarSistemaXml(SistemaXml sistemaXml){
        this.sistemasXmls.add(sistemaXml);
        Collections.sort(this.sistemasXmls);
    }
    
    /**
     * A negative index is ignored. The stored entry is merged in place and the list is re-sorted,
     * because the merge may change codigo.
     */
    public void atualizarSistemaXml(int indece, SistemaXml sistemaXml){
        if(indece >= 0){
            SistemaXml sXmlLista = this.sistemasXmls.get(indece);
            if(sXmlLista != null){
                sXmlLista.atualizarDados(sistemaXml);
                
                for(ReleaseSistemaXml rsXml : sistemaXml.getReleaseSistemaXmls()){
                    sXmlLista.adcionarOuAtualizarRelease(rsXml);
                }
                this.sistemasXmls.set(indece, sXmlLista);
                Collections.sort(this.sistemasXmls);
            }
        }
    }
    
    /**
     * Example: with stored codes 3 and 7, codigo 7 merges into index 1, while codigo 5 is appended
     * and sorted between them.
     */
    public void adicionarOuAtualizarSistemaXml(SistemaXml sistemaXml){
        int indece = getIndeceSistemaXml(sistemaXml.getCodigo());
        if(indece >= 0){
            atualizarSistemaXml(indece, sistemaXml);
        } else {
            adicionarSistemaXml(sistemaXml);
        }
    }
    
    /**
     * Returns the first matching position found by a linear scan, or -1 when none matches or the
     * list is empty.
     */
    public int getIndeceSistemaXml(int sistemaCodigo){
        for(int i = 0; i < this.sistemasXmls.size(); i++){
            SistemaXml sistema = this.sistemasXmls.get(i);
            if(sistema.getCodigo() == sistemaCodigo){
                return i;
            }
        }
        
        return -1;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String cnpjCpf) {
        this.cnpjCpf = cnpjCpf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
    
    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
    
    public List<SistemaXml> getSistemasXmls() {
        return sistemasXmls;
    }
    
    /**
     * Returns null rather than an empty array when there are no entries.
     */
    public SistemaXml[] getSistemasXmlArray(){
        return ((this.sistemasXmls != null && this.sistemasXmls.size() > 0) ? this.sistemasXmls.toArray(new SistemaXml[this.sistemasXmls.size()]): null);
    }
    
    public boolean isDadosCliente(){
        return (this.cnpjCpf != null && this.nome != null && this.usuario != null && this.senha != null);
    }
    
    /**
     * Copies only the four client fields; the copy gets its own empty system list.
     */
    public ReleaseSistemaClienteXml cloneDados(){
        return new ReleaseSistemaClienteXml(this.cnpjCpf, this.nome, this.usuario, this.senha);
    }

    @Override
    public int compareTo(ReleaseSistemaXml o) {
        return 0;
    }
}
