/*
 * Holds one system's code, name, description and installed version, together with its list of
 * releases. The release list is re-sorted by ReleaseSistemaXml ordering after every add or update.
 * getUltimoRelease sorts again before taking the last element, so the newest release by version
 * and date comes last. adcionarOuAtualizarRelease finds an existing release by exact versao and
 * dataRelease and merges into it, and otherwise appends. Systems themselves order by codigo.
 */
package br.com.elrerel.api.integracao.spacearegerenciador.modelo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SistemaXml implements Comparable<SistemaXml> {

    private int codigo = 0;
    private String nome = null;
    private String descricao = null;
    private String versaoInstalada = null;
    private String dataVersaoInstalada = null;
    
    /**
     * Initialized at declaration, so it is non-null after either constructor and cloneDados starts
     * with an empty list.
     */
    private List<ReleaseSistemaXml> releaseSistemaXmls = new ArrayList<ReleaseSistemaXml>();

    public SistemaXml() {
        super();
    }
    
    
    public SistemaXml(int codigo, String nome, String descricao, String versaoInstalada,
            String dataVersaoInstalada) {
        this();
        this.codigo = codigo;
        this.nome = nome;
        this.descricao = descricao;
        this.dataVersaoInstalada = dataVersaoInstalada;
        this.versaoInstalada = versaoInstalada;
    }

    /**
     * Returns null for an empty list. The sort here also reorders any releases added directly
     * through getReleaseSistemaXmls.
     */
    public ReleaseSistemaXml getUltimoRelease(){
        ReleaseSistemaXml ultimoRelease = null;
        int size = this.releaseSistemaXmls.size();
        if(size > 0){
            Collections.sort(this.releaseSistemaXmls);
            ultimoRelease = this.releaseSistemaXmls.get(size -1);
        } 
        
        return ultimoRelease;
    }
    
    public void adicionarRelease(ReleaseSistemaXml releaseSistemaXml){
        this.releaseSistemaXmls.add(releaseSistemaXml);
        Collections.sort(this.releaseSistemaXmls);
    }
    
    /**
     * A negative index is ignored. The stored object is updated in place by atualizaDados, and the
     * list is re-sorted because the merge may change versao or dataRelease.
     */
    public void atualizarRelease(int indece, ReleaseSistemaXml releaseSistemaXml){
        if(indece >= 0){
            ReleaseSistemaXml rsXmlLista = this.releaseSistemaXmls.get(indece);
            if(rsXmlLista != null){
                rsXmlLista.atualizaDados(releaseSistemaXml);
                this.releaseSistemaXmls.set(indece, rsXmlLista);
                Collections.sort(this.releaseSistemaXmls);
            }
        }
    }
    
    public void adcionarOuAtualizarRelease(ReleaseSistemaXml releaseSistemaXml){
        int indece = getIndeceReleaseSistema(releaseSistemaXml);
        if(indece >= 0){
            atualizarRelease(indece, releaseSistemaXml);
        } else {
            adicionarRelease(releaseSistemaXml);
        }
    }
    
    /**
     * A codigo of 0 counts as absent and never overwrites, while any other value replaces the
     * current one. Each String field follows the same rule, with null as absent. Example: merging
     * codigo 0 and nome "X" into codigo 5 and nome null gives codigo 5 and nome "X". The release
     * list is left alone; ReleaseSistemaClienteXml merges releases separately.
     */
    public void atualizarDados(SistemaXml sistemaXml){
        
        if(sistemaXml.getCodigo() != 0 && (this.codigo == 0 || this.codigo != sistemaXml.getCodigo())){
            this.codigo = sistemaXml.getCodigo();
        }
        
        if(sistemaXml.getNome() != null && (this.nome == null || !this.nome.equals(sistemaXml.getNome()))){
            this.nome = sistemaXml.getNome();
        }
        
        if(sistemaXml.getDescricao() != null && (this.descricao == null || !this.descricao.equals(sistemaXml.getDescricao()))){
            this.descricao = sistemaXml.getDescricao();
        }
        
        if(sistemaXml.getVersaoInstalada() != null && (this.versaoInstalada == null 
                || !this.versaoInstalada.equals(sistemaXml.getVersaoInstalada()))){
            this.versaoInstalada = sistemaXml.getVersaoInstalada();
        }
        
        if(sistemaXml.getDataVersaoInstalada() != null && (this.dataVersaoInstalada == null 
                || !this.dataVersaoInstalada.equals(sistemaXml.getDataVersaoInstalada()))){
            this.dataVersaoInstalada = sistemaXml.getDataVersaoInstalada();
        }
        
    }

    /**
     * A match requires equals on both versao and dataRelease, so it is case-sensitive, unlike the
     * ordering in compareTo. The argument's versao and dataRelease must be non-null.
     */
    private int getIndeceReleaseSistema(ReleaseSistemaXml sistemaXml){
        for(int i=0; i < this.releaseSistemaXmls.size(); i++){
            ReleaseSistemaXml releaseSistemaXml = this.releaseSistemaXmls.get(i);
            if(sistemaXml.getVersao().equals(releaseSistemaXml.getVersao()) 
                    && sistemaXml.getDataRelease().equals(releaseSistemaXml.getDataRelease())){
                return i;
            }
        }
        
        return -1;
    }
    
    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
    
    public List<ReleaseSistemaXml> getReleaseSistemaXmls() {
        return releaseSistemaXmls;
    }
    
    /**
     * Copies only the scalar fields; releases are not carried over.
     */
    public SistemaXml cloneDados(){
        return new SistemaXml(this.codigo, this.nome, this.descricao, this.versaoInstalada, this.dataVersaoInstalada);
    }

    @Override
    public String toString() {
       return this.nome;
    }

    public String getVersaoInstalada() {
        return versaoInstalada;
    }

    public void setVersaoInstalada(String versaoInstalada) {
        this.versaoInstalada = versaoInstalada;
    }

    public String getDataVersaoInstalada() {
        return dataVersaoInstalada;
    }

    public void setDataVersaoInstalada(String dataVersaoInstalada) {
        this.dataVersaoInstalada = dataVersaoInstalada;
    }
    
    /**
     * Sorts ascending by codigo using comparisons instead of subtraction, so very large positive
     * and negative codes cannot overflow. For example, 3 against 7 gives -1.
     */
    @Override
    public int compareTo(SistemaXml o) {
        return (this.codigo > o.getCodigo() ? 1 : (this.codigo < o.getCodigo()? -1 : 0));
    }
}
