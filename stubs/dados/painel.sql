-- Dados do operador para o servidor substituto (stand-in) do servidor de análise de vendas, aplicados depois de carga.sql.
-- Login e senha de análise de cada proprietário (o aplicativo os envia como estão) e o endereço do servidor de análise
-- na carga: pav_sanalyhost, pav_sanalyport (a porta em que ServidorAnalytics for iniciado) e pav_sanalywapi = "analytics".
UPDATE proprietario SET prt_loginguardian = 'ana', prt_senhaguardian = 'painel123' WHERE prt_login = 'ana';
UPDATE proprietario SET prt_loginguardian = 'bruno', prt_senhaguardian = 'painel456' WHERE prt_login = 'bruno';
UPDATE parametrovik SET pa6_usadashvik = 1, pav_sanalyhost = '127.0.0.1', pav_sanalyport = 8081, pav_sanalywapi = 'analytics';
