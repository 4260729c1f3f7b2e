package com.lanrafen.plugin.client;

/**
 * Единственный клиент, через который работает плагин.
 */
public class RestApiClientFactory {

    /**
     * ApacheHttpClient: его login читает ключ из своего поля (getSecretKey), а пишет его в CLIENT,
     * поэтому вход работает, только когда CLIENT и есть этот экземпляр. HttpsURLConnectionClient
     * читает и пишет ключ через CLIENT и остаётся рабочей заменой.
     */
    public static final AbstractRestApiClient CLIENT = ApacheHttpClient.getInstance();
}
