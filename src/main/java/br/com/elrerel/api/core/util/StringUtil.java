package br.com.elrerel.api.core.util;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe especializada em manipulação de String.
 *
 */

public class StringUtil {

    /**
     * Caracteres acentuados.
     */
    private static final String acentuado = "^ç^Ç^á^é^í^ó^ú^ý^Á^É^Í^Ó^Ú^Ý^à^è^ì^ò^ù^À^È^Ì^Ò^Ù^ã^õ^ñ"
            + "^ä^ë^ï^ö^ü^ÿ^Ä^Ë^Ï^Ö^Ü^Ã^Õ^Ñ^â^ê^î^ô^û^Â^Ê^Î^Ô^Û^";

    /**
     * The leading ^ negates the class, so replaceAll removes every character outside the listed
     * set.
     */
    private static final String expressaoRegularValidos = "[" +
            "^a-z^A-Z^\\s^0-9" + acentuado + "^!^?^.^;^,^:" +
            "^\\$/^\\{/^\\}/^\\(/^\\)/^\\*/^\\&/^\\%/^\\@/^\\#/^\\//" +
            "^°^º^ª^+^-^=" +
            "]";

    /**
     * Letras sem acento.
     */
    private static final String letras = "^a-z^A-Z^\\s";

    /**
     * Números de 0 a 9.
     */
    private static final String numeracao = "^0-9";

    /**
     * Outros caracteres especiais aceitos.
     */
    private static final String outros = "^\\$" +
            "/" +
            "^\\{" +
            "/" +
            "^\\}" +
            "/" +
            "^\\(" +
            "/" +
            "^\\)" +
            "/" +
            "^\\*" +
            "/" +
            "^\\&" +
            "/" +
            "^\\%" +
            "/" +
            "^\\@" +
            "/" +
            "^\\#" +
            "/" +
            "^\\/" +
            "/" +
            "^°^º^ª^+^-^=";

    /**
     * Pontuação ! ? . ; , :
     */
    private static final String pontuacao = "^!^?^.^;^,^:";

    /**
     * matriz de caracteres a serem substituídos.
     */
    private static String[] de = { "Y", "BR", "BL", "PF", "GR", "MG", "NG", "GE", "GI", "RJ", "MJ", "NJ", "GR", "GL",
                                        "CE", "CI", "CH", "CT", "CS", "Q", "CA", "CO", "CU", "C", "CK", "LH", "RM" };
    /**
     * Matriz de caracteres que substituirão os caracteres involucrados em DE, na mesma posição do vetor base DE.
     */
    private static String[] para =
            { "I", "B", "B", "F", "G", "G", "G", "J", "J", "J", "J", "J", "J", "J", "S", "S", "S", "T", "T", "K", "K",
                    "K", "K", "K", "K", "L", "SM" };
    /**
     * Matriz de caracteres terminações a serem substituídos
     */
    private static String terminacoes = "S, Z, R, R, M, N,L";

    /**
     * Testa se a String não é nula nem composta apenas por espaços.
     *
     * @param str
     * @return boolean
     */
    public static boolean isValida(final String str) {
        if (str != null && str.trim().length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Testa se a String é nula e se o tamanho se encontra entre os do
     * parâmetros.
     *
     * @param string        {@link String} a ser testada.
     * @param tamanhoMinimo O tamanho minimo da String.
     * @param tamanhoMaximo O tamanho Maximo da String
     * @return boolean
     */
    public static boolean isValida(final String string, final int tamanhoMinimo, final int tamanhoMaximo) {
        // null passes only when tamanhoMinimo is 0. The length limits are checked on the untrimmed
        // string.
        if (tamanhoMinimo == 0 && string == null) {
            return true;
        } else if (string != null && string.length() >= tamanhoMinimo && string.length() <= tamanhoMaximo) {
            return true;
        }
        return false;
    }

    /**
     * Valida se uma String é composta apenas por digitos.
     *
     * @param str
     * @return
     */
    public static boolean isSomenteDigitos(final String str) {
        // Only ASCII 0-9 passes. Blank input gives false.
        return isValida(str) && str.matches("[0-9]+");
    }

    /**
     * Retorna uma String apenas com digitos.
     *
     * @param str
     * @return numeros obtidos dentro da string
     */
    public static String extrarDigitos(final String str) {
        // Null input throws. "(11) 9999-0000" gives "1199990000".
        return str.replaceAll("[^0-9]", "");
    }

    /**
     * Tersta se a String de números decimals
     *
     * @param str
     * @return isValida(str) && !str.equals(".") && !str.equals(",") && str.matches("^[+-]?[0-9]*(\\,{0,1}|\\.{0,1})[0-9]*")
     */
    public static boolean isNumeroDecimal(final String str) {
        // Every part of the pattern is optional, so the two equals checks are what reject a lone
        // separator. Accepts "1,5", "1." and ".5".
        return isValida(str) && !str.equals(".") && !str.equals(",") && str.matches("^[+-]?[0-9]*(\\,{0,1}|\\.{0,1})[0-9]*");
    }

    /**
     * Testa se o número é decimal positivo.
     *
     * @param str
     * @return isValida(str) && !str.equals(".") && !str.equals(",") && str.matches("^[+]?[0-9]*(\\,{0,1}|\\.{0,1})[0-9]*")
     */
    public static boolean isNumeroDecimalPositivo(final String str) {
        return isValida(str) && !str.equals(".") && !str.equals(",") && str.matches("^[+]?[0-9]*(\\,{0,1}|\\.{0,1})[0-9]*");
    }

    /**
     * Testa se o número é decimal negativo.
     *
     * @param str
     * @return isValida(str) && !str.equals(".") && !str.equals(",") && str.matches("^[-]?[0-9]*(\\,{0,1}|\\.{0,1})[0-9]*")
     */
    public static boolean isNumeroDecimalNegativo(final String str) {
        return isValida(str) && !str.equals(".") && !str.equals(",") && str.matches("^[-]?[0-9]*(\\,{0,1}|\\.{0,1})[0-9]*");
    }

    /**
     * Testac se a String contem um nome como parâmetro
     *
     * @param str1 String base para a pesquisa.
     *
     * @param obj nome a ser testado.
     *
     * @return isValida(str1)&& obj != null && str1.contains(obj.toString())
     */
    public static boolean contains(final String str1, final Object obj) {
        return isValida(str1) && obj != null && str1.contains(obj.toString());
    }

    /**
     * Testac se a String contem um nome como parâmetro
     *
     * @param str1 String base para a pesquisa.
     *
     * @param obj nome a ser testado.
     *
     * @return isValida(str1)&& obj != null && str1.toLowerCase().contains(obj.toString().toLowerCase())
     */
    public static boolean containsIgnoreCase(final String str1, final Object obj) {
        return isValida(str1) && obj != null && str1.toLowerCase().contains(obj.toString().toLowerCase());
    }

    /**
     * Este método remove de uma string passada por parâmetro a acentuação
     * gráfica e quaisquer caracteres fora da tabela ASCII.
     *
     * @param str
     * @return Uma nova String, livre de caracteres acentuados e caracteres
     *          não ASCII
     */
    public static String removerAcentos(final String str) {
        // NFD splits each accented letter into its base letter plus a combining mark, and the
        // ASCII filter then drops the mark, so "ção" becomes "cao". Other non-ASCII characters
        // such as "º" are removed too.
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Substitui em qualquer String os espaços duplicados por um único espaço.
     *
     * @param str
     * @return String sem os espaços duplicados
     */
    public static String removerEspacosDuplicados(final String str) {
        String patternStr = "\\s+";
        String replaceStr = " ";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll(replaceStr);

    }

    /**
     * Este método remove, caso exista em alguma string passada por parâmetro, os caracteres diferentes de: a-z, A-Z, espaços e 0-9
     *
     * @param str
     * @return String modificada contendo apenas os caracteres citados acima.
     */
    public static String removerCaracteresEspeciais(final String str) {
        if (!isValida(str)) {
            return null;
        }
        // Keeps letters, digits and whitespace. Returns null for null or blank input, and callers
        // such as soundex depend on that result.
        return str.replaceAll("[^a-z^A-Z^\\s^0-9]", "");
    }

    /**
     * Este método remove, caso exista, todas as vogais pertencentes ao
     * português brasileiro numa determinada String.
     *
     * @param string
     * @return string modificada, TODAS SUAS VOGAIS FORAM REMOVIDAS
     *
     */
    public static String removerVogais(final String string) {
        return string.replaceAll("[aeiouAEIOU]", "");
    }

    /**
     * Este método remove, caso exista, todos os catactéres inválidos de uma string.
     *
     * @param string
     * @return string modificada
     */
    public static String removerCaracteresInvalidos(final String string) {
        if (!isValida(string)) {
            return null;
        }
        return string.replaceAll(expressaoRegularValidos, "");
    }

    /**
     * Este método remove, caso exista, todos os catactéres inválidos de uma string, usando como caracteres base as letras, numeros
     * e caracteres(.)(-)
     *
     * @param string
     * @return string modificada
     */
    public static String removerCaracteresInvalidosRG(final String string) {
        if (!isValida(string)) {
            return null;
        }
        final String expressao = "[" +
                letras +
                numeracao +
                "^\\.^\\-" +
                "]";
        return string.replaceAll(expressao, "");
    }

    /**
     * Este método remove, caso exista, todos os catactéres inválidos de uma string, usando como caracteres base a numeração
     * e caracteres(.)(-)
     *
     * @param string
     * @return string modificada
     */
    public static String removerCaracteresInvalidosCEP(final String string) {
        if (!isValida(string)) {
            return null;
        }
        final String expressao = "[" +
                numeracao +
                "^\\.^\\-" +
                "]";
        // "CEP 01310-100" becomes "01310-100", because the space is removed as well.
        return string.replaceAll(expressao, "");
    }

    /**
     * Este método remove, caso exista, todos os catactéres inválidos de uma string, usando como caracteres base a numeração
     * e caracteres(.)(-)(/)(\)
     *
     * @param string
     * @return string modificada
     */
    public static String removerCaracteresInvalidosCnpjCpf(final String string) {
        if (!isValida(string)) {
            return null;
        }
        final String expressao = "[" +
                numeracao +
                "^\\.^\\-^\\\\^\\/" +
                "]";
        // Keeps digits, dot, hyphen, slash and backslash, so "12.345.678/0001-90" stays as it is.
        return string.replaceAll(expressao, "");
    }

    /**
     * Remove as quebras de linha e caracteres que possam existir.
     *
     * @param string
     * @return string modificada
     */
    public static String removerQuebraLinha(final String string) {
        String newStr = string;
        // null and blank strings are returned unchanged.
        if (isValida(newStr)) {
            final String expressaoQuebraLinha = "[\\n|\\t|\\f|\\r|" + PropriedadesJava.getSeparadorDeLinha() +
                    "]";
            newStr = newStr.replaceAll(expressaoQuebraLinha, " ");
            // The previous step turns each line break into a space. Collapsing them here avoids
            // leaving runs of spaces.
            newStr = removerEspacosDuplicados(newStr);
        }
        return newStr;
    }

    /**
     * Este método remove, caso exista, todos os catactéres inválidos de uma string, usando como caracteres base todos os caracteres
     * pertencentes à letras e numeros, também contendo alguns alguns outros caracteres especiais que podem ser encontrados no nome
     * de uma rua
     * como por exemplo(.)(-)(,).
     *
     * @param string
     * @return string modificada
     */
    public static String removerCaracteresInvalidosEndereco(final String string) {
        if (!isValida(string)) {
            return null;
        }
        final String expressao = "[" +
                letras +
                numeracao +
                acentuado +
                "^\\.^\\-^\\," +
                "]";
        return string.replaceAll(expressao, "");
    }

    /**
     * Este método remove, caso exista, todos os catactéres inválidos de uma string, usando como caracteres base todos os caracteres
     * pertencentes à letras e numeros, também contendo alguns alguns outros caracteres especiais que podem ser encontrados no indentificação
     * como por exemplo(.)(-)(&).
     *
     * @param string
     * @return string modificada
     */
    public static String removerCaracteresInvalidosNome(final String string) {
        if (!isValida(string)) {
            return null;
        }
        final String expressao = "[" +
                letras +
                numeracao +
                acentuado +
                "^\\.^\\-^\\&" +
                "]";
        return string.replaceAll(expressao, "");
    }

    /**
     * Gera um código soundex para o parâmetro fornecido.
     *
     * @param string
     * @return String
     */
    public static String soundex(final String string) {
        return soundex(string, false);
    }

    /**
     * Gera um código soundex para o parâmetro fornecido.
     *
     * @param string
     * @param eliminarVogais - se verdadeiro eliminará vogais.
     * @return String
     */
    public static String soundex(final String string, final boolean eliminarVogais) {
        // Example: "JOÃO" becomes "JOAO" after removing accents, "JOM" after the trailing AO turns
        // into M, and "JO" after the final M is dropped. Null input throws. Blank input makes
        // removerCaracteresEspeciais return null, and the next step then throws.
        String s = substituirTerminacoes(substirLetrasPorFonemas(removerCaracteresEspeciais(removerAcentos(string.
                toUpperCase()))));
        if (eliminarVogais) {
            s = removerVogais(s);
        }
        s = removerLetrasDuplicadas(s);
        return s;
    }

    /**
     * Remove letras duplicadas.
     *
     * @param string
     * @return String
     */
    private static String removerLetrasDuplicadas(final String string) {
        // Collapses each run of the same ASCII letter into one, so "CARRO" becomes "CARO". Digits
        // and spaces are left as they are.
        return string.replaceAll("(([A-Za-z])(\\2)+)", "$2");
    }

    /**
     * Substitui letras fonemicas dentro da palavra.
     *
     * @param string
     * @return String
     */
    private static String substirLetrasPorFonemas(String string) {
        if (string.endsWith("AO")) {
            string = string.substring(0, string.length() - 2) + "M";
        }
        // de and para are parallel arrays, so entry i of de is replaced by entry i of para, and
        // both must keep the same length. Order matters because each replacement runs on the
        // result of the earlier ones. CE, CI and CH become S before the bare C turns into K, so
        // "CASA" gives "KASA".
        for (int i = 0; i < de.length; i++) {
            if (string.contains(de[i])) {
                // de entries are used as regular expressions. They are plain letters now, but
                // adding a metacharacter would change what matches.
                string = string.replaceAll(de[i], para[i]);
            }
        }

        return string;
    }

    /**
     * Remove a última letra quando ela consta em terminacoes, ou a terminação "AO".
     *
     * @param string
     * @return String
     */
    private static String substituirTerminacoes(String string) {
        // terminacoes is searched as plain text, so its separators count as endings too, and a
        // trailing space is also dropped. An empty string throws here because substring needs at
        // least one character.
        if (terminacoes.contains(string.substring(string.length() - 1, string.length()))) {
            string = string.substring(0, string.length() - 1);
        } else if (string.endsWith("AO")) {
            string = string.substring(0, string.length() - 2);
        }
        return string;
    }

    /**
     * Transforma um string em <b>CaixaBaixa</b> deixando o primeiro caractere de cada palavra com letra maiuscula.
     * Caso alguma palavra seja vazia, retorna a String original.
     * *
     * Ex.: String original <b>LOVE DA VIDA</b>
     * *
     * Sera convertida para <b>Love Da Vida</b>
     *
     * @param s - String
     * @return String convertida
     */
    public static String capitalize(final String s) {
        // Consecutive or leading spaces produce empty words. substring(0, 1) then throws, and the
        // catch returns the input unchanged.
        final String[] quebrada = s.split(" ");
        final StringBuffer novaString = new StringBuffer();
        try {
            for (final String string : quebrada) {
                novaString
                        .append(string.substring(0, 1).toUpperCase() +
                                (string.length() > 1 ? string.substring(1).toLowerCase() : "") +
                                " ");
            }
        } catch (Exception e) {
            return s;
        }
        return novaString.toString().trim();
    }

    /**
     * Recupera o primeiro nome em caixa baixa, acrescentando os nomes seguintes enquanto ele tiver ate 6 caracteres.
     *
     * @param nome
     * @return
     */
    public static String getPrimeiroNome(String nome) {
        try {
            if (isValida(nome)) {
                final String nomeCompleto = new String(nome);

                String primeiroNome = "";

                // Adds whole words, each with its trailing space, until the trimmed result is
                // longer than 6 characters. "ANA MARIA SILVA" gives "ana maria".
                while (true) {
                    if (primeiroNome.trim().length() > 6 || primeiroNome.equalsIgnoreCase(nome)) {
                        break;
                    }

                    final int indiceEspaco = nome.indexOf(" ");

                    // Once no space remains, the whole original name is used and not just the
                    // words added so far. "ANA BIA" gives "ana bia".
                    if (indiceEspaco < 0) {
                        primeiroNome = nomeCompleto;
                        break;
                    }

                    final String pedaco = nome.substring(0, indiceEspaco + 1);

                    if (pedaco.length() > 0) {
                        primeiroNome += pedaco;

                        // replace removes every occurrence of the piece from the rest of the name,
                        // not just the first one.
                        nome = nome.replace(pedaco, "");
                    }
                }

                if (isValida(primeiroNome)) {
                    return primeiroNome.trim().toLowerCase();
                } else {
                    return nomeCompleto;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return nome;
    }

    /**
     * Metodo para recupera uma substring a partir da direita para a esquerda.
     *
     * @param string
     * @param tamanho
     * @return
     */
    public static String subStringDireitaEsquerda(final String string, final int tamanho) {
        final int i = tamanho > string.length() ? string.length() : tamanho;
        // A size larger than the string returns the whole string, and a negative size throws.
        // "12345" with 3 gives "345".
        return string.substring(string.length() - i);
    }

    /**
     * Realiza subStrings de acordo com Exemplos:
     * s = 'arceabyt' , tamanho = 2 , retorno de 'ar'
     * s = 'arcebyt' ,tamanho = 8, retorno de 'arcebyt'
     * s = null',tamanho = 8, retorno de null
     *
     * @param s
     * @param tamanho
     *
     * @return
     */
    public static String subString(final String s, final int tamanho) {
        // Blank strings are returned unchanged even if they are longer than tamanho.
        return isValida(s) && s.length() > tamanho ? s.substring(0, tamanho) : s;
    }

    /**
     * Divide a string em sub Strings definidas como tamanho maximo para as mesmas.
     *
     * @param string
     * @param tamanhoMaximo
     * @return
     */
    public static List<String> dividirString(final String string, final int tamanhoMaximo) {
        final List<String> strings = new ArrayList<String>();
        // tamanhoMaximo must be positive. With zero the loop never moves forward.
        if (string.length() > tamanhoMaximo) {

            String stringTrabalho = new String(string);

            do {

                final int i;

                if (stringTrabalho.length() > tamanhoMaximo) {
                    i = tamanhoMaximo;
                } else {
                    i = stringTrabalho.length();
                }
                final String corte = stringTrabalho.substring(0, i);

                stringTrabalho = stringTrabalho.substring(i, stringTrabalho.length());

                strings.add(corte);

            } while (stringTrabalho.trim().length() > 0);
        } else {
            strings.add(string);
        }

        return strings;
    }

    /**
     * Metodo que recebe um texto e outro para ser removido. Caso exista o texto será removido.
     *
     * @param texto
     * @param textoARemover
     * @return
     */
    public static int getQuantidadeCaracterAposRemocao(final String texto, final String textoARemover) {
        // textoARemover is read as a case-insensitive regular expression, and only its first match
        // is removed. "Rua Azul" with "rua " gives 4.
        final String textoRemovido = texto.replaceFirst("(?i)" + textoARemover, "");
        return isValida(textoRemovido) ? textoRemovido.trim().length() : 0;
    }

    public static String trim(final String string) {
        return string != null ? string.trim() : string;
    }

    /**
     * Realiza a uniao de uma matriz de strings ja realizando o trim das mesmas e pulando colocando o delimitador entre elas.
     *
     * @param delimiter
     * @param elements
     * @return
     */
    public static StringBuilder join(final String delimiter, final String... elements) {
        final StringBuilder sb = new StringBuilder();

        if (elements != null && elements.length > 0) {
            for (final String string : elements) {
                // Null and blank elements are skipped, so the delimiter never appears at the start
                // or twice in a row. (",", "a", " ", " b ") gives "a,b".
                if (isValida(string)) {
                    if (sb.length() > 0) {
                        sb.append(delimiter);
                    }

                    sb.append(string.trim());
                }
            }
        }

        return sb;
    }

    /**
     * Realiza a uniao de uma lista de elementos ja realizando o trim caso possível das mesmas e pulando colocando o delimitador entre
     * eles.
     *
     * @param delimiter
     * @param elements
     * @return
     */
    public static <E> StringBuilder join(final String delimiter, final List<E> elements) {

        // A null list throws here. A null array passed to the other overloads only yields an empty
        // builder.
        final Object[] objs = elements.toArray(new Object[elements.size()]);

        return join(delimiter, objs);
    }

    /**
     * Realiza a uniao de uma matriz de objetos ja realizando o trim caso possível das strings referente aos mesmos e pulando colocando
     * o delimitador entre eles.
     *
     * @param delimiter
     * @param elements
     * @return
     */
    public static StringBuilder join(final String delimiter, final Object[] elements) {
        final StringBuilder sb = new StringBuilder();

        if (elements != null && elements.length > 0) {
            for (final Object obj : elements) {
                // Elements whose toString() is blank are skipped, the same way null elements are.
                if (obj != null && isValida(obj.toString())) {
                    if (sb.length() > 0) {
                        sb.append(delimiter);
                    }

                    sb.append(obj.toString().trim());
                }
            }
        }

        return sb;
    }

}
