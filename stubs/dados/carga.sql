-- Dados do operador do servidor substituto (stand-in) do servidor de sincronismo da empresa: daqui sai a carga viking_ext.db.
-- Editável à mão: um comando por linha, terminado em ";". O servidor completa as tabelas e colunas do banco externo que
-- faltarem (vazias), grava a linha de conexao com o próprio endereço e a validade da carga de cada proprietário.
-- Senha do proprietário como o aplicativo a guarda e compara: "$$" + Criptografia.encriptarSenha(senha, login) + "$$"
-- (ana / viking123, bruno / vendas456).

-- Proprietários (um por aparelho: a carga de cada login leva só a sua linha)
CREATE TABLE IF NOT EXISTS proprietario (prt_login TEXT, prt_senha TEXT, prt_clbcodigo INTEGER, prt_ultpedido INTEGER, prt_dtvalcarga INTEGER, prt_natcodigo TEXT, prt_filcodigo INTEGER, prt_loginguardian TEXT, prt_senhaguardian TEXT, prt_estonline INTEGER, PRIMARY KEY(prt_login));
INSERT INTO proprietario (prt_login, prt_senha, prt_clbcodigo, prt_ultpedido, prt_natcodigo, prt_filcodigo, prt_estonline) VALUES ('ana', '$$qUg%u`K+u&VA&cW$$', 10, 0, '1', 1, 0);
INSERT INTO proprietario (prt_login, prt_senha, prt_clbcodigo, prt_ultpedido, prt_natcodigo, prt_filcodigo, prt_estonline) VALUES ('bruno', '$$$U>(u`KXu%VAjB9$$', 20, 0, '1', 1, 0);
-- Proprietária ainda sem senha: um aparelho novo entra só com o login digitado em Dados do proprietário.
INSERT INTO proprietario (prt_login, prt_senha, prt_clbcodigo, prt_ultpedido, prt_natcodigo, prt_filcodigo, prt_estonline) VALUES ('carla', '', 30, 0, '1', 1, 0);

CREATE TABLE IF NOT EXISTS conexao (con_host TEXT, con_porta INTEGER, con_tambuffer INTEGER, PRIMARY KEY(con_host));

-- Vendedores (representantes)
CREATE TABLE IF NOT EXISTS vendedor (ven_clbcodigo INTEGER PRIMARY KEY, ven_razao TEXT, ven_saldoatual REAL, ven_dtsaldo INTEGER, ven_saldoinicial REAL, ven_margemacima REAL, ven_margemabaixo REAL, ven_debcre INTEGER, ven_maxcredito REAL, ven_maxdebito REAL, ven_totvendames REAL, ven_credextrames REAL, ven_filcodpalm INTEGER, ven_tprcodigo INTEGER, ven_supervisor INTEGER, ven_gerente INTEGER, ven_externo INTEGER, ven_interno INTEGER, ven_gercodigo INTEGER, ven_supcodigo INTEGER, ven_tprcodigopr INTEGER, ven_margemacimaof REAL, ven_margemabaixoof REAL, ven_gcocodigoi INTEGER, ven_gcocodigoe INTEGER);
INSERT INTO vendedor (ven_clbcodigo, ven_razao, ven_saldoatual, ven_filcodpalm, ven_tprcodigo, ven_supervisor, ven_externo, ven_supcodigo) VALUES (10, 'ANA PAULA SOUZA', 150.0, 1, 1, 0, 1, 30);
INSERT INTO vendedor (ven_clbcodigo, ven_razao, ven_saldoatual, ven_filcodpalm, ven_tprcodigo, ven_supervisor, ven_externo, ven_supcodigo) VALUES (20, 'BRUNO LIMA', 80.0, 1, 2, 0, 1, 30);
INSERT INTO vendedor (ven_clbcodigo, ven_razao, ven_saldoatual, ven_filcodpalm, ven_tprcodigo, ven_supervisor, ven_externo, ven_supcodigo) VALUES (30, 'CARLA MENDES', 0.0, 1, 1, 1, 0, 0);

-- Contatos do correio
CREATE TABLE IF NOT EXISTS contato (cto_login TEXT, cto_clbcodigo INTEGER, cto_supcodigo INTEGER, cto_nome TEXT, cto_crgdesc TEXT, PRIMARY KEY(cto_login));
INSERT INTO contato (cto_login, cto_clbcodigo, cto_supcodigo, cto_nome, cto_crgdesc) VALUES ('ana', 10, 30, 'ANA PAULA SOUZA', 'REPRESENTANTE');
INSERT INTO contato (cto_login, cto_clbcodigo, cto_supcodigo, cto_nome, cto_crgdesc) VALUES ('bruno', 20, 30, 'BRUNO LIMA', 'REPRESENTANTE');
INSERT INTO contato (cto_login, cto_clbcodigo, cto_supcodigo, cto_nome, cto_crgdesc) VALUES ('carla', 30, 0, 'CARLA MENDES', 'SUPERVISORA');

-- Parâmetros (linha única)
CREATE TABLE IF NOT EXISTS parametrovik (pa2_vultpreco INTEGER, pa2_selcustonat INTEGER, pa2_recredpres REAL, pa2_clicodimpnv INTEGER, pa2_kit INTEGER, pa2_precokit TEXT, pa3_precovarejo INTEGER, pa3_indvarejo REAL, pa3_ipibasepcnf INTEGER, pa3_stbasepcnf INTEGER, pa3_nsomaacrbpc INTEGER, pa3_nsomadesbpc INTEGER, pa4_consdescipi INTEGER, pa4_frbasepcnf INTEGER, par_recolhest INTEGER, par_recstpf INTEGER, pa3_calcipidav INTEGER, pa2_calcstped INTEGER, par_recstpi INTEGER, par_tribpis TEXT, par_tribcofins TEXT, par_aliqpis REAL, par_aliqcofins REAL, pa2_regespecial INTEGER, pa2_reredutbas REAL, pa3_condescst INTEGER, pa4_perminst REAL, pa4_redbasest REAL, pa4_regesprj INTEGER, pa4_dicmspiscof INTEGER, pav_exibImgProd INTEGER, par_custopadg INTEGER, par_histcli INTEGER, pav_estoqund INTEGER, par_exiprmaxmin INTEGER, par_precominmax TEXT, pa2_nsugfpgcpg INTEGER, pa2_infacreped INTEGER, pa2_altprazoesp INTEGER, pa2_infdescped INTEGER, pa2_oftabaixocs INTEGER, par_consturno INTEGER, par_decvrvenda INTEGER, par_decqtvenda INTEGER, par_jrcomposto INTEGER, par_luccusven TEXT, par_natcodpalm TEXT, pa2_orditaltdav TEXT, par_clecodigopa INTEGER, pav_exidebcreit INTEGER, pav_exibpreunit INTEGER, pav_exbcorprprm INTEGER, pav_corfproprm TEXT, pav_corlproprm TEXT, pav_corfproofe TEXT, pav_corlproofe TEXT, pav_corfprocamp TEXT, pav_corlprocamp TEXT, pav_corfpromix TEXT, pav_corlpromix TEXT, pav_corfpronovo TEXT, pav_corlpronovo TEXT, pav_corfpronofe TEXT, pav_corlpronofe TEXT, pav_corfproestb TEXT, pav_corlproestb TEXT, pav_corlestbzer TEXT, pav_corlestazer TEXT, pav_corfcliirr TEXT, pav_corlcliirr TEXT, pav_corfcliblq TEXT, pav_corlcliblq TEXT, pav_corfclimix TEXT, pav_corlclimix TEXT, pav_corfclisLim TEXT, pav_corlclisLim TEXT, pav_corfclinpos TEXT, pav_corlclinpos TEXT, pav_corfkit TEXT, pav_corlkit TEXT, pav_corfpromped TEXT, pav_corlpromped TEXT, pa4_rtdespedoft INTEGER, pa2_diaspromo TEXT, pav_fpgsnovcli TEXT, pav_cpgsnovcli TEXT, pav_lmtcrencli REAL, pav_prazmaxncli INTEGER, pav_libminmax INTEGER, pav_libAbaixMin INTEGER, pav_valprcusto INTEGER, pa4_lanoftatv INTEGER, pav_exprclstpro INTEGER, pa4_prctabven INTEGER, pav_nundfmclinp INTEGER, pa3_blqconnhab INTEGER, pav_blqpcliblq INTEGER, pav_blqclislim INTEGER, pav_retautpdrej INTEGER, Pa3_ParcValMin INTEGER, pav_tipopesqpcli INTEGER, pav_perestonlin INTEGER, pav_conestonlin INTEGER, pav_tmpsespgret INTEGER, pav_EstLocalNat INTEGER, pav_aplpreofaut INTEGER, pav_negaptabpre INTEGER, pav_negmantpre INTEGER, pav_mantabpr INTEGER, pav_negdiferper INTEGER, pav_negdiferpre INTEGER, pav_perexibresl INTEGER, pav_usacoordena INTEGER, pa6_usadashvik INTEGER, pav_sanalyport INTEGER, pav_sanalyhost TEXT, pav_sanalywapi TEXT, pa6_prmfimped INTEGER, pa6_aliqincent REAL, pav_exibemarca INTEGER, pav_MinMaxGrid INTEGER, pav_exibstipi INTEGER, pa5_altcarteira INTEGER, pa5_diasaltcart INTEGER, pa5_diasprecop INTEGER, pav_exPrecoGrid INTEGER, pav_alertpedfp INTEGER, pav_alertpenenv INTEGER, pav_altpedtrans INTEGER, pa4_regraprunid INTEGER, pa4_carpratudav INTEGER, pav_carpesqcli INTEGER, pav_carpesqped INTEGER, pav_carpesqpro INTEGER, pav_comppedfech INTEGER, pav_condiasutil INTEGER, pa5_sabadoutil INTEGER, pa6_difatacvar INTEGER, pav_exibestprod INTEGER, pav_totConsPed INTEGER, pa3_impfincupom INTEGER, pa4_orcimpumvez INTEGER, pa6_tptravturno INTEGER, pav_percadnvatv INTEGER, pav_percalcimp INTEGER, pav_pervolstsal INTEGER, pav_pesqcliret INTEGER, pav_pescodbarra INTEGER, pav_pesqlinpro INTEGER, pav_transpedaut INTEGER, pa5_agendaavan INTEGER, pav_usacodbarra INTEGER, pav_usacomprod INTEGER, pav_usacondnper INTEGER, pa5_fatestunit INTEGER, pav_lucromincus INTEGER, pav_usaopespec INTEGER, pav_usatipoent INTEGER, pav_validestoq INTEGER, pav_verifprokit INTEGER, pav_natcodorc TEXT, pav_natpedbonf TEXT, pav_diasvalorc INTEGER, pav_vendaRapida INTEGER, pav_verappsrv TEXT, par_contlote INTEGER, pav_peraltend INTEGER, pav_prcprom INTEGER, pa7_regespst INTEGER, pa7_pautaicmsst INTEGER, pav_nutilofert INTEGER, pav_inforobsfis INTEGER, pa3_taxabolnf INTEGER, pa3_ntaxaboleta INTEGER);
INSERT INTO parametrovik (par_decvrvenda, par_decqtvenda, par_natcodpalm, pav_tmpsespgret, pav_verappsrv, pav_vendaRapida, pav_conestonlin, pa2_kit, pav_pescodbarra, pav_pesqlinpro, pav_exibestprod, pa2_infdescped, pa2_infacreped, pav_totConsPed, pav_natcodorc, pav_diasvalorc) VALUES (2, 3, '1', 2, '3.0.0.0', 0, 1, 1, 1, 1, 1, 1, 1, 1, '3', 10);

-- Venda rápida: outros usuários que entram no aparelho e supervisores que autorizam (login em maiúsculas, como o
-- PopupLogin o lê; senhas: BRUNO / vendas456, CARLA / super789)
CREATE TABLE IF NOT EXISTS proprietarioperm (prp_login TEXT, prp_senha TEXT, prp_clbcodigo INTEGER, PRIMARY KEY(prp_login));
INSERT INTO proprietarioperm (prp_login, prp_senha, prp_clbcodigo) VALUES ('BRUNO', '$$$U>(u`KXu%VAjB9$$', 20);
INSERT INTO proprietarioperm (prp_login, prp_senha, prp_clbcodigo) VALUES ('CARLA', '$$HmKIRW@7?W{rU`9$$', 30);
CREATE TABLE IF NOT EXISTS supervisorperm (spp_login TEXT, spp_senha TEXT, PRIMARY KEY(spp_login));
INSERT INTO supervisorperm (spp_login, spp_senha) VALUES ('CARLA', '$$HmKIRW@7?W{rU`9$$');

-- Objetivos mensais dos vendedores no ano corrente (obj_datareferencia: 0 pela emissão, 1 pela entrega)
CREATE TABLE IF NOT EXISTS objetivovendedor (obj_clbcodigo INTEGER, obj_ano INTEGER, obj_mes INTEGER, obj_datareferencia INTEGER, obj_valor REAL, obj_valorreal REAL, obj_mixcli INTEGER, obj_mixclireal INTEGER, obj_mixpro INTEGER, obj_mixproreal INTEGER, obj_ticket REAL, obj_ticketreal REAL, obj_descmedio REAL, obj_descmedioreal REAL, obj_peso REAL, obj_pesoreal REAL, PRIMARY KEY(obj_clbcodigo, obj_ano, obj_mes, obj_datareferencia));
INSERT INTO objetivovendedor (obj_clbcodigo, obj_ano, obj_mes, obj_datareferencia, obj_valor, obj_valorreal, obj_mixcli, obj_mixclireal, obj_mixpro, obj_mixproreal, obj_ticket, obj_ticketreal, obj_descmedio, obj_descmedioreal, obj_peso, obj_pesoreal) VALUES (10, CAST(strftime('%Y', 'now', 'localtime') AS INTEGER), 1, 0, 30000.0, 27000.0, 40, 35, 120, 110, 750.0, 36, 3.0, 2.5, 5000.0, 4600.0);
INSERT INTO objetivovendedor (obj_clbcodigo, obj_ano, obj_mes, obj_datareferencia, obj_valor, obj_valorreal, obj_mixcli, obj_mixclireal, obj_mixpro, obj_mixproreal, obj_ticket, obj_ticketreal, obj_descmedio, obj_descmedioreal, obj_peso, obj_pesoreal) VALUES (10, CAST(strftime('%Y', 'now', 'localtime') AS INTEGER), 2, 0, 32000.0, 12000.0, 42, 20, 125, 60, 760.0, 16, 3.0, 3.2, 5200.0, 2000.0);
INSERT INTO objetivovendedor (obj_clbcodigo, obj_ano, obj_mes, obj_datareferencia, obj_valor, obj_valorreal, obj_mixcli, obj_mixclireal, obj_mixpro, obj_mixproreal, obj_ticket, obj_ticketreal, obj_descmedio, obj_descmedioreal, obj_peso, obj_pesoreal) VALUES (10, CAST(strftime('%Y', 'now', 'localtime') AS INTEGER), 1, 1, 30000.0, 25000.0, 40, 33, 120, 100, 750.0, 34, 3.0, 2.6, 5000.0, 4300.0);
INSERT INTO objetivovendedor (obj_clbcodigo, obj_ano, obj_mes, obj_datareferencia, obj_valor, obj_valorreal, obj_mixcli, obj_mixclireal, obj_mixpro, obj_mixproreal, obj_ticket, obj_ticketreal, obj_descmedio, obj_descmedioreal, obj_peso, obj_pesoreal) VALUES (20, CAST(strftime('%Y', 'now', 'localtime') AS INTEGER), 1, 0, 20000.0, 21000.0, 30, 31, 90, 95, 650.0, 32, 2.0, 1.8, 3000.0, 3100.0);

-- Motivos de não venda
CREATE TABLE IF NOT EXISTS motivonaovenda (mtn_codigo INTEGER PRIMARY KEY, mtn_desc TEXT);
INSERT INTO motivonaovenda (mtn_codigo, mtn_desc) VALUES (1, 'CLIENTE FECHADO');
INSERT INTO motivonaovenda (mtn_codigo, mtn_desc) VALUES (2, 'SEM NECESSIDADE DE COMPRA');
INSERT INTO motivonaovenda (mtn_codigo, mtn_desc) VALUES (3, 'COMPRADOR AUSENTE');

-- Cadastros dos clientes
CREATE TABLE IF NOT EXISTS atividade (atv_codigo INTEGER PRIMARY KEY, atv_desc TEXT);
INSERT INTO atividade (atv_codigo, atv_desc) VALUES (1, 'MERCADO');
INSERT INTO atividade (atv_codigo, atv_desc) VALUES (2, 'PADARIA');
INSERT INTO atividade (atv_codigo, atv_desc) VALUES (3, 'FARMACIA');
CREATE TABLE IF NOT EXISTS cidade (cid_codigo INTEGER PRIMARY KEY, cid_desc TEXT);
INSERT INTO cidade (cid_codigo, cid_desc) VALUES (1, 'CAMPINAS');
INSERT INTO cidade (cid_codigo, cid_desc) VALUES (2, 'SOROCABA');
CREATE TABLE IF NOT EXISTS bairro (bai_codigo INTEGER PRIMARY KEY, bai_desc TEXT);
INSERT INTO bairro (bai_codigo, bai_desc) VALUES (1, 'CENTRO');
INSERT INTO bairro (bai_codigo, bai_desc) VALUES (2, 'JARDIM EUROPA');

-- Condições e formas de pagamento, naturezas (nat_tipovenda E ou I: venda externa ou interna, como ven_externo e
-- ven_interno do vendedor) e tabelas de preço
CREATE TABLE IF NOT EXISTS condpagto (cpg_codigo INTEGER PRIMARY KEY, cpg_desc TEXT, cpg_descmaximo REAL, cpg_acrmaximo REAL, cpg_nprazoesp INTEGER, cpg_npromovenda INTEGER, cpg_tipopessoa TEXT, cpg_fatorsaldo REAL, cpg_fatorsldof REAL, cpg_numparc INTEGER, cpg_valminparc REAL, cpg_interparc INTEGER, cpg_diasent INTEGER);
INSERT INTO condpagto (cpg_codigo, cpg_desc, cpg_descmaximo, cpg_acrmaximo, cpg_numparc, cpg_diasent, cpg_fatorsaldo, cpg_fatorsldof) VALUES (1, 'A VISTA', 5.0, 10.0, 1, 0, 1.0, 1.0);
INSERT INTO condpagto (cpg_codigo, cpg_desc, cpg_descmaximo, cpg_acrmaximo, cpg_numparc, cpg_diasent, cpg_fatorsaldo, cpg_fatorsldof) VALUES (2, '30/60 DIAS', 3.0, 10.0, 2, 30, 1.0, 1.0);
INSERT INTO condpagto (cpg_codigo, cpg_desc, cpg_descmaximo, cpg_acrmaximo, cpg_numparc, cpg_diasent, cpg_fatorsaldo, cpg_fatorsldof) VALUES (3, '28 DIAS', 3.0, 10.0, 1, 28, 1.0, 1.0);
CREATE TABLE IF NOT EXISTS formapagto (fpg_codigo TEXT, fpg_desc TEXT, fpg_conslimite INTEGER, fpg_utilizaprz INTEGER, fpg_prazomin INTEGER, fpg_prazovenc INTEGER, fpg_valminimo REAL, fpg_npermiteop INTEGER, fpg_acrmaximo REAL, fpg_descmaximo REAL, fpg_jurosmensal REAL, fpg_diastoljuro INTEGER, fpg_habvenda INTEGER, fpg_classificadoctipo TEXT, fpg_txadm REAL, PRIMARY KEY(fpg_codigo));
INSERT INTO formapagto (fpg_codigo, fpg_desc, fpg_descmaximo, fpg_acrmaximo, fpg_habvenda) VALUES ('DIN', 'DINHEIRO', 5.0, 10.0, 1);
INSERT INTO formapagto (fpg_codigo, fpg_desc, fpg_descmaximo, fpg_acrmaximo, fpg_habvenda) VALUES ('BOL', 'BOLETO BANCARIO', 3.0, 10.0, 1);
INSERT INTO formapagto (fpg_codigo, fpg_desc, fpg_descmaximo, fpg_acrmaximo, fpg_habvenda) VALUES ('CHQ', 'CHEQUE', 3.0, 10.0, 1);
CREATE TABLE IF NOT EXISTS natoper (nat_codigo TEXT, nat_desc TEXT, nat_atualizaest INTEGER, nat_tipopreco TEXT, nat_conslimite INTEGER, nat_consestoq INTEGER, nat_conspreco INTEGER, nat_conssitcli INTEGER, nat_repeteprod INTEGER, nat_tipovenda TEXT, nat_vlrminvenda REAL, nat_nummaxitens INTEGER, nof_mdescitped INTEGER, nat_vresultmin REAL, nat_presultmin REAL, nat_vressimpmin REAL, nat_pressimpmin REAL, nat_exibelucrat INTEGER, nat_modifpreco INTEGER, nat_cfgtabela INTEGER, nof_tprcodigo INTEGER, nat_cfgprecosug INTEGER, nof_tabclipri INTEGER, nat_calcimpdav INTEGER, nat_calcicms INTEGER, nat_calcipis INTEGER, nat_cdfcodigos TEXT, nat_selcustosai INTEGER, nat_custosaires INTEGER, nat_lancaprunit INTEGER, nat_cstcodigos TEXT, nat_tiposepara TEXT, nat_difprepro INTEGER, nat_lcepadrao INTEGER, PRIMARY KEY(nat_codigo));
INSERT INTO natoper (nat_codigo, nat_desc, nat_atualizaest, nat_tipopreco, nat_consestoq, nat_tipovenda, nat_calcimpdav, nat_calcicms, nat_calcipis, nat_selcustosai, nat_custosaires, nat_conspreco) VALUES ('1', 'VENDA', 1, 'V', 1, 'E', 0, 0, 0, 0, 0, 1);
INSERT INTO natoper (nat_codigo, nat_desc, nat_atualizaest, nat_tipopreco, nat_consestoq, nat_tipovenda, nat_calcimpdav, nat_calcicms, nat_calcipis, nat_selcustosai, nat_custosaires, nat_conspreco) VALUES ('2', 'BONIFICACAO', 1, 'V', 1, 'E', 0, 0, 0, 0, 0, 0);
INSERT INTO natoper (nat_codigo, nat_desc, nat_atualizaest, nat_tipopreco, nat_consestoq, nat_tipovenda, nat_calcimpdav, nat_calcicms, nat_calcipis, nat_selcustosai, nat_custosaires, nat_conspreco) VALUES ('3', 'ORCAMENTO', 0, 'V', 0, 'E', 0, 0, 0, 0, 0, 1);
CREATE TABLE IF NOT EXISTS tabpreco (tpr_codigo INTEGER PRIMARY KEY, tpr_desc TEXT, tpr_prbcodigo INTEGER, tpr_limitacond INTEGER, tpr_indicead REAL, tpr_indiceof REAL, tpr_interno INTEGER, tpr_externo INTEGER, tpr_npromovenda INTEGER, tpr_flagindoep INTEGER, tpr_indiceoepof REAL, tpr_indiceoep REAL, tpr_naplindvar INTEGER, tpr_descvik INTEGER, tpr_acresvik INTEGER, tpr_difprepro INTEGER);
INSERT INTO tabpreco (tpr_codigo, tpr_desc, tpr_prbcodigo, tpr_indicead, tpr_indiceof, tpr_interno, tpr_externo, tpr_limitacond) VALUES (1, 'TABELA VAREJO', 1, 1.0, 1.0, 1, 1, 1);
INSERT INTO tabpreco (tpr_codigo, tpr_desc, tpr_prbcodigo, tpr_indicead, tpr_indiceof, tpr_interno, tpr_externo, tpr_limitacond) VALUES (2, 'TABELA ATACADO', 2, 1.0, 1.0, 1, 1, 1);
CREATE TABLE IF NOT EXISTS tabprecocond (tpc_tprcodigo INTEGER, tpc_cpgcodigo INTEGER, tpc_indice REAL, tpc_indiceof REAL, PRIMARY KEY(tpc_tprcodigo, tpc_cpgcodigo));
INSERT INTO tabprecocond (tpc_tprcodigo, tpc_cpgcodigo, tpc_indice, tpc_indiceof) VALUES (1, 1, 1.0, 1.0);
INSERT INTO tabprecocond (tpc_tprcodigo, tpc_cpgcodigo, tpc_indice, tpc_indiceof) VALUES (1, 2, 1.03, 1.03);
INSERT INTO tabprecocond (tpc_tprcodigo, tpc_cpgcodigo, tpc_indice, tpc_indiceof) VALUES (1, 3, 1.02, 1.02);
INSERT INTO tabprecocond (tpc_tprcodigo, tpc_cpgcodigo, tpc_indice, tpc_indiceof) VALUES (2, 1, 1.0, 1.0);
INSERT INTO tabprecocond (tpc_tprcodigo, tpc_cpgcodigo, tpc_indice, tpc_indiceof) VALUES (2, 2, 1.02, 1.02);

-- Clientes (carteira = ven_clbcodigo do vendedor)
CREATE TABLE IF NOT EXISTS cliente (cli_pescodigo INTEGER PRIMARY KEY, cli_cclcodigoi INTEGER, cli_cclcodigoe INTEGER, cli_fpgcodigo TEXT, cli_cpgcodigo INTEGER, cli_tprcodigo INTEGER, cli_tprcodint INTEGER, cli_tprcodext INTEGER, cli_tprcodigopr INTEGER, cli_tprcodintpr INTEGER, cli_tprcodextpr INTEGER, cli_tipopessoa TEXT, cli_cnpjcpf TEXT, cli_rg TEXT, cli_insestadual TEXT, cli_razao TEXT, cli_fantasia TEXT, cli_logradouro TEXT, cli_baicodigo INTEGER, cli_baidesc TEXT, cli_cidcodigo INTEGER, cli_ciddesc TEXT, cli_cep TEXT, cli_endnumero TEXT, cli_endcompto TEXT, cli_ufsigla TEXT, cli_pontoref TEXT, cli_atvcodigo INTEGER, cli_atvdesc TEXT, cli_fone1 TEXT, cli_fone2 TEXT, cli_celular TEXT, cli_contato TEXT, cli_clbcodigo INTEGER, cli_dtcad INTEGER, cli_status TEXT, cli_email TEXT, cli_limitecre REAL, cli_valdebito REAL, cli_valdebitopr REAL, cli_descmaximo REAL, cli_acrmaximo REAL, cli_descesp REAL, cli_acreesp REAL, cli_debcre INTEGER, cli_ref1 TEXT, cli_situac1 TEXT, cli_situac2 TEXT, cli_situac3 TEXT, cli_situac4 TEXT, cli_opcesp INTEGER, cli_prazoespe INTEGER, cli_prazomax INTEGER, cli_dtultvenda INTEGER, cli_bloqfin INTEGER, cli_irregular INTEGER, cli_sitcontrib TEXT, cli_historico TEXT, pes_clccodigo INTEGER, pes_sgmcodigo INTEGER, cli_grccodigo INTEGER, cli_regcodigo INTEGER, cli_desccle TEXT, cli_desccli TEXT, cli_taxaBoleta INTEGER, cli_ncalcipi INTEGER);
INSERT INTO cliente (cli_pescodigo, cli_tipopessoa, cli_cnpjcpf, cli_insestadual, cli_razao, cli_fantasia, cli_logradouro, cli_endnumero, cli_baicodigo, cli_baidesc, cli_cidcodigo, cli_ciddesc, cli_ufsigla, cli_cep, cli_atvcodigo, cli_atvdesc, cli_fone1, cli_contato, cli_email, cli_clbcodigo, cli_status, cli_tprcodigo, cli_cpgcodigo, cli_fpgcodigo, cli_limitecre, cli_valdebito, cli_prazomax) VALUES (1001, 'J', '12.345.678/0001-90', '110042490114', 'MERCADO SAO JOSE LTDA', 'MERCADO SAO JOSE', 'RUA DAS FLORES', '120', 1, 'CENTRO', 1, 'CAMPINAS', 'SP', '13010000', 1, 'MERCADO', '1932321000', 'JOSE', 'compras@mercadosaojose.example', 10, 'G', 1, 1, 'DIN', 5000.0, 320.0, 60);
INSERT INTO cliente (cli_pescodigo, cli_tipopessoa, cli_cnpjcpf, cli_insestadual, cli_razao, cli_fantasia, cli_logradouro, cli_endnumero, cli_baicodigo, cli_baidesc, cli_cidcodigo, cli_ciddesc, cli_ufsigla, cli_cep, cli_atvcodigo, cli_atvdesc, cli_fone1, cli_contato, cli_email, cli_clbcodigo, cli_status, cli_tprcodigo, cli_cpgcodigo, cli_fpgcodigo, cli_limitecre, cli_valdebito, cli_prazomax) VALUES (1002, 'J', '98.765.432/0001-55', '110098765110', 'PADARIA PAO DOURADO ME', 'PAO DOURADO', 'AVENIDA BRASIL', '455', 2, 'JARDIM EUROPA', 1, 'CAMPINAS', 'SP', '13070000', 2, 'PADARIA', '1932345566', 'MARIA', 'padaria@paodourado.example', 10, 'G', 1, 2, 'BOL', 2000.0, 0.0, 60);
INSERT INTO cliente (cli_pescodigo, cli_tipopessoa, cli_cnpjcpf, cli_insestadual, cli_razao, cli_fantasia, cli_logradouro, cli_endnumero, cli_baicodigo, cli_baidesc, cli_cidcodigo, cli_ciddesc, cli_ufsigla, cli_cep, cli_atvcodigo, cli_atvdesc, cli_fone1, cli_contato, cli_email, cli_clbcodigo, cli_status, cli_tprcodigo, cli_cpgcodigo, cli_fpgcodigo, cli_limitecre, cli_valdebito, cli_prazomax) VALUES (1003, 'J', '45.678.912/0001-33', '669012345118', 'FARMACIA VIDA NOVA LTDA', 'VIDA NOVA', 'RUA XV DE NOVEMBRO', '88', 1, 'CENTRO', 2, 'SOROCABA', 'SP', '18010000', 3, 'FARMACIA', '1533214455', 'PEDRO', 'contato@vidanova.example', 20, 'G', 2, 1, 'DIN', 3000.0, 150.0, 30);
-- Endereços dos clientes (end_clecodigo 1: entrega)
CREATE TABLE IF NOT EXISTS enderecos (end_codigo INTEGER, end_pescodigo INTEGER, end_clecodigo INTEGER, end_logradouro TEXT, end_baicodigo INTEGER, end_cidcodigo INTEGER, end_ufsigla TEXT, end_cep TEXT, end_numero TEXT, end_complemento TEXT);
INSERT INTO enderecos (end_codigo, end_pescodigo, end_clecodigo, end_logradouro, end_baicodigo, end_cidcodigo, end_ufsigla, end_cep, end_numero) VALUES (1, 1001, 1, 'RUA DAS FLORES', 1, 1, 'SP', '13010000', '120');
INSERT INTO enderecos (end_codigo, end_pescodigo, end_clecodigo, end_logradouro, end_baicodigo, end_cidcodigo, end_ufsigla, end_cep, end_numero) VALUES (2, 1002, 1, 'AVENIDA BRASIL', 2, 1, 'SP', '13070000', '455');
INSERT INTO enderecos (end_codigo, end_pescodigo, end_clecodigo, end_logradouro, end_baicodigo, end_cidcodigo, end_ufsigla, end_cep, end_numero) VALUES (3, 1003, 1, 'RUA XV DE NOVEMBRO', 1, 2, 'SP', '18010000', '88');

-- Produtos: grupos, subgrupos, fabricantes, unidades, preços (ppr_prbcodigo = tpr_prbcodigo) e códigos de barras
CREATE TABLE IF NOT EXISTS grupopro (grp_codigo INTEGER PRIMARY KEY, grp_desc TEXT, grp_codaux TEXT);
INSERT INTO grupopro (grp_codigo, grp_desc) VALUES (-1, '*TODOS*');
INSERT INTO grupopro (grp_codigo, grp_desc) VALUES (1, 'ALIMENTOS');
INSERT INTO grupopro (grp_codigo, grp_desc) VALUES (2, 'BEBIDAS');
CREATE TABLE IF NOT EXISTS subgrupopro (sgp_codigo INTEGER PRIMARY KEY, sgp_desc TEXT, grp_codigo INTEGER, sgp_ativo INTEGER);
INSERT INTO subgrupopro (sgp_codigo, sgp_desc, grp_codigo, sgp_ativo) VALUES (1, 'CEREAIS', 1, 1);
INSERT INTO subgrupopro (sgp_codigo, sgp_desc, grp_codigo, sgp_ativo) VALUES (2, 'OLEOS', 1, 1);
INSERT INTO subgrupopro (sgp_codigo, sgp_desc, grp_codigo, sgp_ativo) VALUES (3, 'CAFES', 2, 1);
CREATE TABLE IF NOT EXISTS fabricante (fab_codigo INTEGER PRIMARY KEY, fab_razao TEXT, fab_ativo INTEGER);
INSERT INTO fabricante (fab_codigo, fab_razao, fab_ativo) VALUES (1, 'CEREAIS BOA SAFRA LTDA', 1);
INSERT INTO fabricante (fab_codigo, fab_razao, fab_ativo) VALUES (2, 'TORREFACAO SERRA AZUL LTDA', 1);
CREATE TABLE IF NOT EXISTS produto (pro_codigo INTEGER PRIMARY KEY, pro_desc TEXT, pro_referencia TEXT, pro_pliquido REAL, pro_estoque REAL, pro_estminimo REAL, pro_grpcodigo INTEGER, pro_lprcodigo INTEGER, pro_grvcodigo INTEGER, pro_unppadarm TEXT, pro_unppadexib TEXT, pro_unpfatEstpadexib REAL, pro_custo REAL, pro_dtultentra INTEGER, pro_dtultvenda INTEGER, pro_charofe TEXT, pro_infoadic TEXT, pro_custo1 REAL, pro_custo2 REAL, pro_custo3 REAL, pro_custo4 REAL, pro_custo5 REAL, pro_custo6 REAL, pro_custo7 REAL, pro_custo8 REAL, pro_custo9 REAL, pro_custo10 REAL, pro_novo INTEGER, pro_przmaximo INTEGER, pro_flgdestaque INTEGER, pro_libvenda INTEGER, pro_libcotacao INTEGER, pro_dbcrprod INTEGER, pro_fabricante TEXT, pro_fabcodigo INTEGER, pro_grtcodigo INTEGER, pro_scpcodigo INTEGER, pro_gpccodigo INTEGER, pro_gstcodigo INTEGER, pro_mrccodigo INTEGER, pro_marca TEXT, pro_pbruto REAL, pro_dtcontrole INTEGER, pro_calcstcmedp INTEGER, pro_vlcstmedpon REAL, pro_charcamp TEXT, pro_contprzmax INTEGER, pro_comissaonormal TEXT, pro_comissaooferta TEXT, pro_datacad INTEGER, pro_ctpcodigo INTEGER, pro_sgpcodigo INTEGER, pro_obs TEXT, pro_precominct REAL, pro_acrdespent REAL, pro_gticodigo INTEGER, pro_aliqipi REAL);
INSERT INTO produto (pro_codigo, pro_desc, pro_referencia, pro_pliquido, pro_pbruto, pro_estoque, pro_grpcodigo, pro_sgpcodigo, pro_unppadarm, pro_unppadexib, pro_unpfatEstpadexib, pro_custo, pro_libvenda, pro_fabcodigo, pro_fabricante, pro_dtultentra) VALUES (101, 'ARROZ TIPO 1 5KG', 'ARZ5', 5.0, 5.1, 500.0, 1, 1, 'UN', 'UN', 1.0, 18.5, 1, 1, 'CEREAIS BOA SAFRA LTDA', 1741608000000);
INSERT INTO produto (pro_codigo, pro_desc, pro_referencia, pro_pliquido, pro_pbruto, pro_estoque, pro_grpcodigo, pro_sgpcodigo, pro_unppadarm, pro_unppadexib, pro_unpfatEstpadexib, pro_custo, pro_libvenda, pro_fabcodigo, pro_fabricante, pro_dtultentra) VALUES (102, 'FEIJAO CARIOCA 1KG', 'FJC1', 1.0, 1.05, 300.0, 1, 1, 'UN', 'UN', 1.0, 6.2, 1, 1, 'CEREAIS BOA SAFRA LTDA', 1741780800000);
INSERT INTO produto (pro_codigo, pro_desc, pro_referencia, pro_pliquido, pro_pbruto, pro_estoque, pro_grpcodigo, pro_sgpcodigo, pro_unppadarm, pro_unppadexib, pro_unpfatEstpadexib, pro_custo, pro_libvenda, pro_fabcodigo, pro_fabricante) VALUES (103, 'OLEO DE SOJA 900ML', 'OLS9', 0.9, 0.95, 12.0, 1, 2, 'UN', 'UN', 1.0, 5.1, 1, 1, 'CEREAIS BOA SAFRA LTDA');
INSERT INTO produto (pro_codigo, pro_desc, pro_referencia, pro_pliquido, pro_pbruto, pro_estoque, pro_grpcodigo, pro_sgpcodigo, pro_unppadarm, pro_unppadexib, pro_unpfatEstpadexib, pro_custo, pro_libvenda, pro_fabcodigo, pro_fabricante, pro_dtultentra) VALUES (104, 'CAFE TORRADO 500G', 'CFT5', 0.5, 0.52, 200.0, 2, 3, 'UN', 'UN', 1.0, 9.8, 1, 2, 'TORREFACAO SERRA AZUL LTDA', 1745150400000);
CREATE TABLE IF NOT EXISTS unidadepro (unp_procodigo INTEGER, unp_unidade TEXT, unp_quantidade INTEGER, unp_descemb TEXT, unp_fatvenda REAL, unp_fatestoque REAL, unp_padvenda INTEGER, unp_padestoque INTEGER, unp_padarm INTEGER, unp_padcompra INTEGER, unp_fraciona INTEGER, unp_fracminima REAL, unp_qminvenda REAL, unp_varejo INTEGER, unp_przmaximo INTEGER, unp_contprzmax INTEGER, unp_limqtdvenda REAL, unp_tipolimqtd TEXT, PRIMARY KEY(unp_procodigo, unp_unidade, unp_quantidade));
INSERT INTO unidadepro (unp_procodigo, unp_unidade, unp_quantidade, unp_descemb, unp_fatvenda, unp_fatestoque, unp_padvenda, unp_padestoque, unp_padarm, unp_przmaximo, unp_contprzmax) VALUES (101, 'UN', 1, 'UNIDADE', 1.0, 1.0, 1, 1, 1, 0, 0);
INSERT INTO unidadepro (unp_procodigo, unp_unidade, unp_quantidade, unp_descemb, unp_fatvenda, unp_fatestoque, unp_padvenda, unp_padestoque, unp_padarm, unp_przmaximo, unp_contprzmax) VALUES (102, 'UN', 1, 'UNIDADE', 1.0, 1.0, 1, 1, 1, 0, 0);
INSERT INTO unidadepro (unp_procodigo, unp_unidade, unp_quantidade, unp_descemb, unp_fatvenda, unp_fatestoque, unp_padvenda, unp_padestoque, unp_padarm, unp_przmaximo, unp_contprzmax) VALUES (103, 'UN', 1, 'UNIDADE', 1.0, 1.0, 1, 1, 1, 0, 0);
INSERT INTO unidadepro (unp_procodigo, unp_unidade, unp_quantidade, unp_descemb, unp_fatvenda, unp_fatestoque, unp_padvenda, unp_padestoque, unp_padarm, unp_przmaximo, unp_contprzmax) VALUES (104, 'UN', 1, 'UNIDADE', 1.0, 1.0, 1, 1, 1, 0, 0);
INSERT INTO unidadepro (unp_procodigo, unp_unidade, unp_quantidade, unp_descemb, unp_fatvenda, unp_fatestoque, unp_padvenda, unp_padestoque, unp_padarm, unp_przmaximo, unp_contprzmax) VALUES (101, 'CX', 6, 'CAIXA COM 6', 1.0, 6.0, 0, 0, 0, 0, 0);
INSERT INTO unidadepro (unp_procodigo, unp_unidade, unp_quantidade, unp_descemb, unp_fatvenda, unp_fatestoque, unp_padvenda, unp_padestoque, unp_padarm, unp_przmaximo, unp_contprzmax) VALUES (102, 'CX', 6, 'CAIXA COM 6', 1.0, 6.0, 0, 0, 0, 0, 0);
INSERT INTO unidadepro (unp_procodigo, unp_unidade, unp_quantidade, unp_descemb, unp_fatvenda, unp_fatestoque, unp_padvenda, unp_padestoque, unp_padarm, unp_przmaximo, unp_contprzmax) VALUES (103, 'CX', 6, 'CAIXA COM 6', 1.0, 6.0, 0, 0, 0, 0, 0);
INSERT INTO unidadepro (unp_procodigo, unp_unidade, unp_quantidade, unp_descemb, unp_fatvenda, unp_fatestoque, unp_padvenda, unp_padestoque, unp_padarm, unp_przmaximo, unp_contprzmax) VALUES (104, 'CX', 6, 'CAIXA COM 6', 1.0, 6.0, 0, 0, 0, 0, 0);
CREATE TABLE IF NOT EXISTS produtopreco (ppr_procodigo INTEGER, ppr_prbcodigo INTEGER, ppr_precovenda REAL, ppr_precominp REAL, ppr_precominv REAL, ppr_precomaxp REAL, ppr_precomaxv REAL, PRIMARY KEY(ppr_procodigo, ppr_prbcodigo));
INSERT INTO produtopreco (ppr_procodigo, ppr_prbcodigo, ppr_precovenda, ppr_precominv, ppr_precomaxv) VALUES (101, 1, 24.90, 22.00, 27.00);
INSERT INTO produtopreco (ppr_procodigo, ppr_prbcodigo, ppr_precovenda, ppr_precominv, ppr_precomaxv) VALUES (101, 2, 22.90, 21.00, 25.00);
INSERT INTO produtopreco (ppr_procodigo, ppr_prbcodigo, ppr_precovenda, ppr_precominv, ppr_precomaxv) VALUES (102, 1, 8.49, 7.50, 9.50);
INSERT INTO produtopreco (ppr_procodigo, ppr_prbcodigo, ppr_precovenda, ppr_precominv, ppr_precomaxv) VALUES (102, 2, 7.99, 7.00, 9.00);
INSERT INTO produtopreco (ppr_procodigo, ppr_prbcodigo, ppr_precovenda, ppr_precominv, ppr_precomaxv) VALUES (103, 1, 6.79, 6.00, 7.50);
INSERT INTO produtopreco (ppr_procodigo, ppr_prbcodigo, ppr_precovenda, ppr_precominv, ppr_precomaxv) VALUES (103, 2, 6.39, 5.80, 7.00);
INSERT INTO produtopreco (ppr_procodigo, ppr_prbcodigo, ppr_precovenda, ppr_precominv, ppr_precomaxv) VALUES (104, 1, 13.90, 12.50, 15.50);
INSERT INTO produtopreco (ppr_procodigo, ppr_prbcodigo, ppr_precovenda, ppr_precominv, ppr_precomaxv) VALUES (104, 2, 12.90, 11.50, 14.50);
CREATE TABLE IF NOT EXISTS codbarraspro (cbp_procodigo INTEGER PRIMARY KEY, cbp_unpunida TEXT, cbp_unpquant INTEGER, cbp_codigo TEXT);
INSERT INTO codbarraspro (cbp_procodigo, cbp_unpunida, cbp_unpquant, cbp_codigo) VALUES (101, 'UN', 1, '7890000001014');
INSERT INTO codbarraspro (cbp_procodigo, cbp_unpunida, cbp_unpquant, cbp_codigo) VALUES (102, 'UN', 1, '7890000001021');
INSERT INTO codbarraspro (cbp_procodigo, cbp_unpunida, cbp_unpquant, cbp_codigo) VALUES (103, 'UN', 1, '7890000001038');
INSERT INTO codbarraspro (cbp_procodigo, cbp_unpunida, cbp_unpquant, cbp_codigo) VALUES (104, 'UN', 1, '7890000001045');
-- Imagens dos produtos (pmi_tipo 0, ordem 0 = capa): os arquivos de stubs/dados/imagens, que o servidor envia ao aparelho
CREATE TABLE IF NOT EXISTS produtomidia (pmi_procodigo INTEGER, pmi_midia TEXT, pmi_descmidia TEXT, pmi_ordem INTEGER, pmi_tipo INTEGER, pmi_kitcodigo INTEGER);
INSERT INTO produtomidia (pmi_procodigo, pmi_midia, pmi_descmidia, pmi_ordem, pmi_tipo, pmi_kitcodigo) VALUES (102, '102.png', 'PACOTE', 0, 0, 0);
INSERT INTO produtomidia (pmi_procodigo, pmi_midia, pmi_descmidia, pmi_ordem, pmi_tipo, pmi_kitcodigo) VALUES (102, '102-2.png', 'GRAOS', 1, 0, 0);
INSERT INTO produtomidia (pmi_procodigo, pmi_midia, pmi_descmidia, pmi_ordem, pmi_tipo, pmi_kitcodigo) VALUES (103, '103.png', 'GARRAFA', 0, 0, 0);

-- Servidor de análise de vendas (dashboard, stand-in ServidorAnalytics): login e senha de análise de cada proprietário
-- (o aplicativo os envia como estão) e o endereço do servidor. A porta 8081 vale para o servidor rodado à mão; o
-- ServidorViking com setPortaAnalytics grava na carga o endereço e a porta em que o ServidorAnalytics foi iniciado.
UPDATE proprietario SET prt_loginguardian = 'ana', prt_senhaguardian = 'painel123' WHERE prt_login = 'ana';
UPDATE proprietario SET prt_loginguardian = 'bruno', prt_senhaguardian = 'painel456' WHERE prt_login = 'bruno';
UPDATE parametrovik SET pa6_usadashvik = 1, pav_sanalyhost = '127.0.0.1', pav_sanalyport = 8081, pav_sanalywapi = 'analytics';

-- Linhas de produto (-1: sem filtro de linha), kits com seus itens e lotes
CREATE TABLE IF NOT EXISTS linhapro (lpr_codigo INTEGER PRIMARY KEY, lpr_desc TEXT);
INSERT INTO linhapro (lpr_codigo, lpr_desc) VALUES (-1, '*TODAS*');
INSERT INTO linhapro (lpr_codigo, lpr_desc) VALUES (1, 'LINHA BASICA');
INSERT INTO linhapro (lpr_codigo, lpr_desc) VALUES (2, 'LINHA PREMIUM');
UPDATE produto SET pro_lprcodigo = 1 WHERE pro_codigo IN (101, 102, 103);
UPDATE produto SET pro_lprcodigo = 2 WHERE pro_codigo = 104;
CREATE TABLE IF NOT EXISTS kit (kit_codigo INTEGER PRIMARY KEY, kit_desc TEXT, kit_valortab REAL, kit_valor REAL, kit_estquant INTEGER);
INSERT INTO kit (kit_codigo, kit_desc, kit_valortab, kit_valor, kit_estquant) VALUES (1, 'KIT CESTA BASICA', 40.18, 38.00, 20);
INSERT INTO kit (kit_codigo, kit_desc, kit_valortab, kit_valor, kit_estquant) VALUES (2, 'KIT CAFE DA MANHA', 13.90, 12.90, 8);
CREATE TABLE IF NOT EXISTS itenskit (ikt_kitcodigo INTEGER, ikt_procodigo INTEGER, ikt_unpunidade TEXT, ikt_unpquant INTEGER, ikt_quantidade REAL, ikt_precotab REAL, ikt_preco REAL, PRIMARY KEY(ikt_kitcodigo, ikt_procodigo, ikt_unpunidade, ikt_unpquant));
INSERT INTO itenskit (ikt_kitcodigo, ikt_procodigo, ikt_unpunidade, ikt_unpquant, ikt_quantidade, ikt_precotab, ikt_preco) VALUES (1, 101, 'UN', 1, 1, 24.90, 23.50);
INSERT INTO itenskit (ikt_kitcodigo, ikt_procodigo, ikt_unpunidade, ikt_unpquant, ikt_quantidade, ikt_precotab, ikt_preco) VALUES (1, 102, 'UN', 1, 1, 8.49, 8.00);
INSERT INTO itenskit (ikt_kitcodigo, ikt_procodigo, ikt_unpunidade, ikt_unpquant, ikt_quantidade, ikt_precotab, ikt_preco) VALUES (1, 103, 'UN', 1, 1, 6.79, 6.50);
INSERT INTO itenskit (ikt_kitcodigo, ikt_procodigo, ikt_unpunidade, ikt_unpquant, ikt_quantidade, ikt_precotab, ikt_preco) VALUES (2, 104, 'UN', 1, 1, 13.90, 12.90);
CREATE TABLE IF NOT EXISTS produtolote (ple_procodigo INTEGER, ple_filcodigo INTEGER, ple_lote TEXT, ple_lcecodigo INTEGER, ple_certclass TEXT, ple_validade INTEGER, ple_estfisico REAL, ple_datalote INTEGER, ple_estinicial REAL, ple_estreserv REAL, ple_estusado REAL, pleestpenconfi REAL, ple_estpenentre REAL, PRIMARY KEY(ple_procodigo, ple_filcodigo, ple_lote, ple_lcecodigo));
INSERT INTO produtolote (ple_procodigo, ple_filcodigo, ple_lote, ple_lcecodigo, ple_validade, ple_estfisico) VALUES (104, 0, 'L2401', 1, 1735603200000, 120.0);
INSERT INTO produtolote (ple_procodigo, ple_filcodigo, ple_lote, ple_lcecodigo, ple_validade, ple_estfisico) VALUES (104, 0, 'L2402', 1, 1751328000000, 80.0);

-- Clientes: parâmetros da agenda avançada (telemarketing), da nova atividade no cadastro e da pesquisa na retaguarda;
-- juros de 3% ao mês no boleto
UPDATE parametrovik SET pa5_agendaavan = 1, pav_percadnvatv = 1, pav_pesqcliret = 1, par_jrcomposto = 0;
UPDATE formapagto SET fpg_jurosmensal = 3.0, fpg_diastoljuro = 0 WHERE fpg_codigo = 'BOL';

-- Financeiro gerencial dos clientes (datas relativas ao dia da carga, em milissegundos; o boleto vencido numa quarta-feira
-- entre 24 e 30 dias atrás) e tipos de ocorrência
CREATE TABLE IF NOT EXISTS finang (fng_codigoseq INTEGER PRIMARY KEY, fng_pescodigo INTEGER, fng_fpgcodigo TEXT, fng_numero TEXT, fng_dtvencto INTEGER, fng_dtemissao INTEGER, fng_situacao TEXT, fng_valor REAL, fng_acrescimo REAL, fng_desconto REAL, fng_valorpago REAL, fng_dtpagto INTEGER);
INSERT INTO finang (fng_codigoseq, fng_pescodigo, fng_fpgcodigo, fng_numero, fng_dtvencto, fng_dtemissao, fng_situacao, fng_valor, fng_valorpago) VALUES (1, 1001, 'BOL', '5501/1', CAST(strftime('%s', 'now', 'localtime', 'start of day', '-30 days', 'weekday 3', 'utc') AS INTEGER) * 1000, CAST(strftime('%s', 'now', 'localtime', 'start of day', '-60 days', 'utc') AS INTEGER) * 1000, 'A', 200.0, 0.0);
INSERT INTO finang (fng_codigoseq, fng_pescodigo, fng_fpgcodigo, fng_numero, fng_dtvencto, fng_dtemissao, fng_situacao, fng_valor, fng_valorpago) VALUES (2, 1001, 'DIN', '5502/1', CAST(strftime('%s', 'now', 'localtime', 'start of day', '+20 days', 'utc') AS INTEGER) * 1000, CAST(strftime('%s', 'now', 'localtime', 'start of day', '-10 days', 'utc') AS INTEGER) * 1000, 'A', 120.0, 0.0);
INSERT INTO finang (fng_codigoseq, fng_pescodigo, fng_fpgcodigo, fng_numero, fng_dtvencto, fng_dtemissao, fng_situacao, fng_valor, fng_valorpago) VALUES (3, 1003, 'DIN', '5601/1', CAST(strftime('%s', 'now', 'localtime', 'start of day', '+10 days', 'utc') AS INTEGER) * 1000, CAST(strftime('%s', 'now', 'localtime', 'start of day', '-20 days', 'utc') AS INTEGER) * 1000, 'A', 150.0, 0.0);
CREATE TABLE IF NOT EXISTS ocorrfinanceiro (ofg_codigo INTEGER PRIMARY KEY, ofg_desc TEXT, ofg_tipo TEXT);
INSERT INTO ocorrfinanceiro (ofg_codigo, ofg_desc, ofg_tipo) VALUES (1, 'PROMESSA DE PAGAMENTO', 'R');
INSERT INTO ocorrfinanceiro (ofg_codigo, ofg_desc, ofg_tipo) VALUES (2, 'PAGAMENTO PARCIAL', 'V');
INSERT INTO ocorrfinanceiro (ofg_codigo, ofg_desc, ofg_tipo) VALUES (3, 'CONTATO COM O CLIENTE', 'O');

-- Agenda de visitas da ana para amanhã (meia-noite local em milissegundos) e ocorrências de telemarketing
CREATE TABLE IF NOT EXISTS agenda (age_codigo INTEGER PRIMARY KEY, age_data INTEGER, age_vencodigo INTEGER, age_pescodigo INTEGER, age_horaini TEXT, age_horafim TEXT);
INSERT INTO agenda (age_codigo, age_data, age_vencodigo, age_pescodigo, age_horaini, age_horafim) VALUES (11, CAST(strftime('%s', 'now', 'localtime', 'start of day', '+1 day', 'utc') AS INTEGER) * 1000, 10, 1001, '08:00', '12:00');
INSERT INTO agenda (age_codigo, age_data, age_vencodigo, age_pescodigo, age_horaini, age_horafim) VALUES (12, CAST(strftime('%s', 'now', 'localtime', 'start of day', '+1 day', 'utc') AS INTEGER) * 1000, 10, 1002, '14:00', '18:00');
CREATE TABLE IF NOT EXISTS ocorrenciatlmk (oct_codigo INTEGER PRIMARY KEY, oct_desc TEXT, oct_tipo TEXT);
INSERT INTO ocorrenciatlmk (oct_codigo, oct_desc, oct_tipo) VALUES (1, 'PEDIDO REALIZADO', 'P');
INSERT INTO ocorrenciatlmk (oct_codigo, oct_desc, oct_tipo) VALUES (2, 'RETORNAR LIGACAO', 'R');
INSERT INTO ocorrenciatlmk (oct_codigo, oct_desc, oct_tipo) VALUES (3, 'CLIENTE RECUSOU', 'N');

-- Concorrentes da cotação e produtos liberados para ela
UPDATE produto SET pro_libcotacao = 1 WHERE pro_codigo IN (101, 102);
CREATE TABLE IF NOT EXISTS concorrente (con_codigo INTEGER PRIMARY KEY, con_desc TEXT);
INSERT INTO concorrente (con_codigo, con_desc) VALUES (1, 'ATACADAO BOM PRECO');
INSERT INTO concorrente (con_codigo, con_desc) VALUES (2, 'DISTRIBUIDORA CENTRAL');
