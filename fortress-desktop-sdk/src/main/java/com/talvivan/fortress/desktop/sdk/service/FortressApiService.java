package com.talvivan.fortress.desktop.sdk.service;

import com.talvivan.fortress.desktop.sdk.model.AccessToken;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.sdk.model.Config;
import com.talvivan.fortress.desktop.sdk.model.UpdateInfo;
import com.talvivan.fortress.desktop.sdk.model.User;
import com.talvivan.fortress.desktop.sdk.model.UserStatus;
import com.talvivan.fortress.desktop.sdk.model.signature.AuthorizeSignatureRequest;
import com.talvivan.fortress.desktop.sdk.model.signature.Document;
import com.talvivan.fortress.desktop.sdk.model.signature.ExtendSignatureRequest;
import com.talvivan.fortress.desktop.sdk.model.signature.ExtendSignatureResponse;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureRequest;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureRequestResponse;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureRequestStatus;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * API de Talvivan Fortress desktop SDK (Retrofit).
 */
public interface FortressApiService {

    @FormUrlEncoded
    @POST("oauth2/v1/token")
    Call<AccessToken> getAccessToken(@Field("code") String code, @Field("client_id") String clientId,
                                     @Field("client_secret") String clientSecret, @Field("redirect_uri") String redirectUri,
                                     @Field("grant_type") String grantType, @Field("pem") boolean pem, @Field("user") boolean user);


    /**
     * Obtiene un listado de certificados y cadenas de confianza de un cliente.
     *
     * @param basicAuthorization Header de tipo Authorization con las credenciales del cliente en base64.
     * @param clientId           id del cliente.
     * @param pem                booleano que indica si se quiere obtener el certificado en formato pem (true) o diptico (false)
     */
    @GET("api/v1/client/{clientId}/certificate")
    Call<List<Certificate>> getClientCertificates(@Header("Authorization") String basicAuthorization, @Path("clientId") String clientId, @Query("pem") boolean pem);

    /**
     * Obtiene un certificado a partir de su id.
     *
     * @param basicAuthorization Header de tipo Authorization con las credenciales del cliente en base64.
     * @param clientId     id del cliente.
     * @param certificateId      id del certificado
     * @param pem                booleano que indica si se quiere obtener el certificado en formato pem (true) o diptico (false)
     */
    @GET("api/v1/client/{clientId}/certificate/{certificateCode}")
    Call<Certificate> getClientCertificate(@Header("Authorization") String basicAuthorization, @Path("clientId") String clientId, @Path("certificateCode") String certificateId, @Query("pem") boolean pem);

    /**
     * Obtiene informacion del estado del usuario
     *
     * @param authorization Access Token del usuario.
     */
    @GET("api/v1/user/{userCode}/status")
    Call<UserStatus> getUserStatus(@Header("Authorization") String authorization, @Path("userCode") String userCode);

    /**
     * Obtiene informacion sobre un usuario.
     *
     * @param authorization Access Token del usuario.
     */
    @GET("api/v1/user/{userCode}")
    Call<User> getUser(@Header("Authorization") String authorization, @Path("userCode") String userCode);

    /**
     * Obtiene un certificado del usuario a partir de su identificador.
     *
     * @param authorization Access Token del usuario.
     * @param userCode           Código del usuario en fortress.
     * @param certificateId      Código del certificado.
     * @param pem                Booleano que indica si se quiere obtener el certificado en formato pem (true) o diptico (false).
     */
    @GET("api/v1/user/{userCode}/certificate/{certificateCode}")
    Call<Certificate> getCertificate(@Header("Authorization") String authorization, @Path("userCode") String userCode, @Path("certificateCode") String certificateId, @Query("pem") boolean pem);

    /**
     * Obtiene un listado de certificados y cadenas de confianza.
     *
     * @param authorization Access Token del usuario.
     * @param userCode           Código del usuario en fortress.
     * @param pem                Booleano que indica si se quiere obtener el certificado en formato pem (true) o diptico (false).
     */
    @GET("api/v1/user/{userCode}/certificate")
    Call<List<Certificate>> getCertificates(@Header("Authorization") String authorization, @Path("userCode") String userCode, @Query("pem") boolean pem);

    /**
     * Elimina la cache del usuario.
     *
     * @param authorization Access Token del usuario.
     * @param userCode Código del usuario en fortress.
     */
    @DELETE("api/v1/user/{userCode}/removeAuthCache")
    Call<Void> removeAuthCache(@Header("Authorization") String authorization, @Path("userCode") String userCode);

    /**
     * Realiza una llamada a la API para solicitar un nuevo proceso de firma asociado a un cliente.
     *
     * @param clientAuthorization Credenciales cliente usadas en la petición. Debe estar en formato Basic y codificado en base64.
     * @param signatureRequest              Petición de firma creada en el SDK.
     */
    @POST("api/v1/signature")
    Call<SignatureRequestResponse> requestSignature(@Header("Authorization") String clientAuthorization, @Body SignatureRequest signatureRequest);

    /**
     * Realiza una llamada a la API para ejecutar un nuevo proceso de firma asociado a un cliente.
     *
     * @param clientAuthorization Credenciales cliente usadas en la petición. Debe estar en formato Basic y codificado en base64.
     * @param executionCode       Codigo de ejecucion obtenido de la peticion de firma.
     * @param authCache           Booleano indicando si se desea activar la caché en la firma. Si es active significa que al repetir una firma con el mismo usuario no se tendrá que solicitar su autorización.
     */
    @POST("api/v1/signature/{executionCode}/execute")
    Call<List<SignatureResponse>> executeSignature(@Header("Authorization") String clientAuthorization, @Path("executionCode") String executionCode, @Query("authCache") boolean authCache);

    /**
     * Realiza una llamada a la API para confirmar un proceso de firma.
     *
     * @param authorization          Access Token del usuario.
     * @param signatureCode Código del proceso de firma activo.
     * @param authRequest            Objeto que contiene la información autorización.
     */
    @POST("api/v1/signature/{authCode}/authorize")
    Call<Void> authorizeSignature(@Header("Authorization") String authorization, @Path("authCode") String signatureCode, @Body AuthorizeSignatureRequest authRequest);

    /**
     * Realiza una llamada a la API para obtener el estado de un proceso de firma.
     *
     * @param authorization          Access Token del usuario.
     * @param signatureCode Código del proceso de firma activo.
     */
    @GET("api/v1/signature/{authCode}/status")
    Call<SignatureRequestStatus> getSignatureRequestStatus(@Header("Authorization") String authorization, @Path("authCode") String signatureCode);

    /**
     * Realiza una llamada a la API para obtener el resultado (firmas) de un proceso de firma.
     *
     * @param authorization          Access Token del usuario.
     * @param signatureCode Código del proceso de firma activo.
     */
    @GET("api/v1/signature/{signatureCode}")
    Call<Document> getDocument(@Header("Authorization") String authorization, @Path("signatureCode") String signatureCode);

    /**
     * Realiza una llamada a la API para extender una firma.
     *
     * @param authorization Access Token.
     */
    @POST("api/v1/signature/extend")
    Call<List<ExtendSignatureResponse>> requestExtendSignature(@Header("Authorization") String authorization, @Body ExtendSignatureRequest signatureRequest);

    /**
     * Obtiene la configuración de la aplicación.
     *
     * @param authorization Access Token.
     */
    @GET("api/v1/app/config")
    Call<Config> getConfig(@Header("Authorization") String authorization);

    /**
     * Obtiene la url de KSP.
     *
     * @param authorization Access Token.
     */
    @GET("api/v1/ksp/url")
    Call<List<String>> getKspUrl(@Header("Authorization") String authorization);

    /**
     * Comprueba si la api fortress responde.
     */
    @GET("api/v1/ping")
    Call<Void> ping();

    /**
     * Obtiene información de una actualización.
     */
    @GET
    Call<UpdateInfo> checkUpdate(@Url String url);

}
