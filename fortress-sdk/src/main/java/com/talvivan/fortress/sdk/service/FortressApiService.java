package com.talvivan.fortress.sdk.service;

import com.talvivan.fortress.sdk.model.AccessToken;
import com.talvivan.fortress.sdk.model.Certificate;
import com.talvivan.fortress.sdk.model.User;
import com.talvivan.fortress.sdk.model.UserStatus;
import com.talvivan.fortress.sdk.model.encryption.EncryptRequest;
import com.talvivan.fortress.sdk.model.encryption.EncryptResponse;
import com.talvivan.fortress.sdk.model.signature.AuthorizeSignatureRequest;
import com.talvivan.fortress.sdk.model.signature.Document;
import com.talvivan.fortress.sdk.model.signature.ExecuteRequest;
import com.talvivan.fortress.sdk.model.signature.ExtendSignatureRequest;
import com.talvivan.fortress.sdk.model.signature.ExtendSignatureResponse;
import com.talvivan.fortress.sdk.model.signature.SignatureRequest;
import com.talvivan.fortress.sdk.model.signature.SignatureRequestResponse;
import com.talvivan.fortress.sdk.model.signature.SignatureRequestStatus;
import com.talvivan.fortress.sdk.model.signature.SignatureResponse;

import java.util.List;

import okhttp3.ResponseBody;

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

public interface FortressApiService {

    /**
     * Gets the Access Token using the authorization code received from server.
     *
     * @param authorizationCode - Authorization Code
     * @param clientId          - Client ID
     * @param clientSecret      - Client Secret
     * @param redirectUri       - Redirect URI
     * @param grantType         - Grant Type
     */
    @POST("oauth2/v1/token")
    @FormUrlEncoded
    Call<AccessToken> getAccessToken(
            @Field("code") String authorizationCode,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("redirect_uri") String redirectUri,
            @Field("grant_type") String grantType,
            @Field("pem") boolean pem);

    /**
     * Gets a set of Certificate for the current Client configuration.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param clientId      - Client ID
     * @param pem           - Indicates if the certificates should be in
     *                      PEM format or not.
     * @return Set of Certificate
     */
    @GET("api/v1/client/{clientId}/certificate")
    Call<List<Certificate>> getClientCertificates(
            @Header("Authorization") String authorization,
            @Path("clientId") String clientId,
            @Query("pem") boolean pem);

    /**
     * Gets a Certificate for the current Client configuration.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param clientId      - Client ID
     * @param certificateID - User Certificate ID
     * @param pem           - Indicates if the certificates should be in
     *                      PEM format or not.
     * @return User Certificate
     */
    @GET("api/v1/client/{clientId}/certificate/{certificateCode}")
    Call<Certificate> getClientCertificate(
            @Header("Authorization") String authorization,
            @Path("clientId") String clientId,
            @Path("certificateCode") String certificateID,
            @Query("pem") boolean pem);

    /**
     * Gets the status of a user.
     *
     * @param userCode - User ID
     */
    @GET("api/v1/user/{userCode}/status")
    Call<UserStatus> getUserStatus(
            @Header("Authorization") String authorization,
            @Path("userCode") String userCode);

    /**
     * Gets the info for a user.
     *
     * @param userCode - User ID
     */
    @GET("api/v1/user/{userCode}")
    Call<User> getUser(
            @Header("Authorization") String authorization,
            @Path("userCode") String userCode);

    /**
     * Gets a Certificate for a user.
     *
     * @param authorization   - Access Token received from oauth2/v1/token
     * @param userCode        - User ID
     * @param certificateCode - User Certificate ID
     * @param pem             - Indicates if the certificates should be in
     *                        PEM format or not.
     * @return User Certificate
     */
    @GET("api/v1/user/{userCode}/certificate/{certificateCode}")
    Call<Certificate> getCertificate(
            @Header("Authorization") String authorization,
            @Path("userCode") String userCode,
            @Path("certificateCode") String certificateCode,
            @Query("pem") boolean pem);

    /**
     * Gets a set of Certificate for a user.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param userCode      - User ID
     * @param pem           - Indicates if the certificates should be in
     *                      PEM format or not.
     * @return Set of Certificate
     */
    @GET("api/v1/user/{userCode}/certificate")
    Call<List<Certificate>> getCertificates(
            @Header("Authorization") String authorization,
            @Path("userCode") String userCode,
            @Query("pem") boolean pem);

    /**
     * Removes the authorization cache of a user.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param userCode      - User ID
     */
    @DELETE("api/v1/user/{userCode}/removeAuthCache")
    Call<Void> removeAuthCache(
            @Header("Authorization") String authorization,
            @Path("userCode") String userCode);

    /**
     * Request a signature from the executor.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param request       - Signature Request
     * @return Signature Request Response
     */
    @POST("api/v1/signature")
    Call<SignatureRequestResponse> requestSignature(
            @Header("Authorization") String authorization,
            @Body SignatureRequest request);

    /**
     * Executes the signature for a authorized signature request.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param executionCode - Execution code of the request
     * @param authCache     - Indicates if the authCache should be used for
     *                      the signature or not.
     * @param pem           - Indicates if the certificates should be in
     *                      PEM format or not.
     * @param executeRequest - Information to execute the signature request
     * @return Signed documents.
     */
    @POST("api/v1/signature/{executionCode}/execute")
    Call<List<SignatureResponse>> executeSignature(
            @Header("Authorization") String authorization,
            @Path("executionCode") String executionCode,
            @Query("authCache") boolean authCache,
            @Query("pem") boolean pem,
            @Body ExecuteRequest executeRequest);

    /**
     * Authorizes a signature request.
     *
     * @param authorization            - Access Token received from oauth2/v1/token
     * @param authCode                 - Authorization code
     * @param authorizeSignatureRequest - Authorization information
     */
    @POST("api/v1/signature/{authCode}/authorize")
    Call<Void> authorizeSignature(
            @Header("Authorization") String authorization,
            @Path("authCode") String authCode,
            @Body AuthorizeSignatureRequest authorizeSignatureRequest);

    /**
     * Gets the status of an authorization code.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param authCode      - Authorization code
     * @return Status of the signature request.
     */
    @GET("api/v1/signature/{authCode}/status")
    Call<SignatureRequestStatus> getSignatureRequestStatus(
            @Header("Authorization") String authorization,
            @Path("authCode") String authCode);

    /**
     * Gets information about a Document.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param signatureCode - Document signature code
     * @return Information about the Document
     */
    @GET("api/v1/signature/{signatureCode}")
    Call<Document> getDocument(
            @Header("Authorization") String authorization,
            @Path("signatureCode") String signatureCode);

    /**
     * Downloads the content of a Document.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param signatureCode - Document signature code
     * @return Content of the Document
     */
    @GET("api/v1/signature/download/{signatureCode}")
    Call<ResponseBody> downloadDocument(
            @Header("Authorization") String authorization,
            @Path("signatureCode") String signatureCode);

    /**
     * Extends the validation period of a signature.
     *
     * @param authorization   - Access Token received from oauth2/v1/token
     * @param extendSignature - Information about the signatures that
     *                        have to be extended.
     * @return Extended signatures
     */
    @POST("api/v1/signature/extend")
    Call<List<ExtendSignatureResponse>> requestExtendSignature(
            @Header("Authorization") String authorization,
            @Body ExtendSignatureRequest extendSignature);

    /**
     * Encrypts a file for a recipient.
     *
     * @param authorization - Access Token received from oauth2/v1/token
     * @param encryptRequest - Information about the files to encrypt
     *                       and who is the recipient.
     * @return Encrypted files
     */
    @POST("api/v1/encrypt")
    Call<EncryptResponse> encrypt(
            @Header("Authorization") String authorization,
            @Body EncryptRequest encryptRequest);
}
