/*
 * Wraps the Fortress REST service for Java callers: the constructor builds a Retrofit proxy of
 * FortressApiService on an OkHttp client configured from FortressApiConfiguration, and the public
 * methods build OAuth2 authorization URLs, exchange codes for tokens, and query users,
 * certificates, signatures, documents and encryption. Each remote method adds the "Bearer " prefix
 * to the caller's raw token, asks the proxy for a Call and hands it to executeCall. executeCall
 * runs the call synchronously and returns the body, or turns the JSON error body into a specific
 * ApiException subtype. The OkHttp client, ObjectMapper and logger are static and shared by every
 * instance, while each instance holds its own configuration and proxy. The usual order is
 * authorization URI, then the redirect's code exchanged for an AccessToken, then that token passed
 * to the other calls.
 */
package com.talvivan.fortress.sdk;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talvivan.fortress.sdk.configuration.FortressApiConfiguration;
import com.talvivan.fortress.sdk.exception.ApiException;
import com.talvivan.fortress.sdk.exception.CertificateAlreadyExistsException;
import com.talvivan.fortress.sdk.exception.CertificateNotFoundException;
import com.talvivan.fortress.sdk.exception.CertificateValidationException;
import com.talvivan.fortress.sdk.exception.DocumentNotFoundException;
import com.talvivan.fortress.sdk.exception.ExpiredCertificateException;
import com.talvivan.fortress.sdk.exception.GroupNotFoundException;
import com.talvivan.fortress.sdk.exception.InvalidAliasException;
import com.talvivan.fortress.sdk.exception.InvalidAuthCacheException;
import com.talvivan.fortress.sdk.exception.InvalidCertificatePasswordException;
import com.talvivan.fortress.sdk.exception.InvalidClientException;
import com.talvivan.fortress.sdk.exception.InvalidGrantException;
import com.talvivan.fortress.sdk.exception.InvalidKeystoreException;
import com.talvivan.fortress.sdk.exception.InvalidLicenseException;
import com.talvivan.fortress.sdk.exception.InvalidRequestException;
import com.talvivan.fortress.sdk.exception.InvalidResponseException;
import com.talvivan.fortress.sdk.exception.InvalidTokenException;
import com.talvivan.fortress.sdk.exception.InvalidUserException;
import com.talvivan.fortress.sdk.exception.LockedCertificateException;
import com.talvivan.fortress.sdk.exception.NetworkException;
import com.talvivan.fortress.sdk.exception.NotAuthorizedSignatureException;
import com.talvivan.fortress.sdk.exception.NotTrustedCertificateException;
import com.talvivan.fortress.sdk.exception.RedirectUriMismatchException;
import com.talvivan.fortress.sdk.exception.RevokedCertificateException;
import com.talvivan.fortress.sdk.exception.SendEmailException;
import com.talvivan.fortress.sdk.exception.ServerException;
import com.talvivan.fortress.sdk.exception.SignatureException;
import com.talvivan.fortress.sdk.exception.UserNotEnrolledException;
import com.talvivan.fortress.sdk.exception.UserNotFoundException;
import com.talvivan.fortress.sdk.model.AccessToken;
import com.talvivan.fortress.sdk.model.ApiError;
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
import com.talvivan.fortress.sdk.service.FortressApiService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class FortressApi {

    /**
     * Scope names for the scope query parameter. Of these, only SCOPE_SIGNATURE is used inside
     * this class, by getSignatureAuthorizationUri; callers pass the others to getAuthorizationUri.
     */
    public static final String SCOPE_PROFILE = "profile";
    public static final String SCOPE_CLIENT = "client";
    public static final String SCOPE_SIGNATURE = "signature";
    public static final String SCOPE_CERTIFICATE = "certificate";
    public static final String SCOPE_CERTIFICATES = "certificates";

    /**
     * Values sent as grant_type: getUserAccessToken sends the authorization-code grant and
     * getClientAccessToken sends the client-credentials grant.
     */
    public static final String GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code";
    public static final String GRANT_TYPE_CLIENT_CREDENTIALS = "client_credentials";

    private static final String RESPONSE_TYPE_CODE = "code";
    /**
     * The trailing space is needed because each call concatenates this directly with the raw
     * token.
     */
    private static final String BEARER_PREFIX = "Bearer ";

    private final FortressApiService fortressApiService;

    private final FortressApiConfiguration fortressApiConfiguration;

    /**
     * Template client for instances built without an explicit OkHttpClient. getOkHttpClient
     * derives a new client from it with newBuilder, so derived clients share its connection pool
     * and dispatcher but get their own timeouts and interceptors.
     */
    private static final OkHttpClient OK_HTTP_CLIENT;
    private static final ObjectMapper OBJECT_MAPPER;
    private static final Logger LOGGER;

    static {
        OK_HTTP_CLIENT = new OkHttpClient();
        // Ignoring unknown properties keeps responses readable when the server adds fields, and
        // NON_NULL leaves unset request fields out of the JSON. The same mapper also parses error
        // bodies in getFortressApiException.
        OBJECT_MAPPER = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL);
        LOGGER = LoggerFactory.getLogger(FortressApi.class);
    }

    /**
     * Uses the shared static client as the base, so all instances built this way share one
     * connection pool.
     */
    public FortressApi(FortressApiConfiguration fortressApiConfiguration) {
        this(fortressApiConfiguration, OK_HTTP_CLIENT);
    }

    /**
     * The given client is only a template: its settings are kept except the timeouts, the logging
     * interceptor and any TLS changes that getOkHttpClient applies on top.
     */
    public FortressApi(FortressApiConfiguration fortressApiConfiguration, OkHttpClient okHttpClient) {
        this.fortressApiConfiguration = fortressApiConfiguration;

        // Retrofit's baseUrl rejects a URL whose path does not end in "/", so this value must end
        // with a slash. The authorization URI builders rely on the same slash when they append
        // "oauth2/v1/auth".
        String baseUrl = fortressApiConfiguration.getUrl();
        
        // Retrofit asks converter factories in the order they were added, and the Jackson factory
        // accepts any type, so bodies go through the shared OBJECT_MAPPER and its settings.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create(OBJECT_MAPPER))
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(getOkHttpClient(fortressApiConfiguration, okHttpClient))
                .build();
        
        // Every remote method below goes through this proxy; each service method returns an
        // unexecuted Call.
        fortressApiService = retrofit.create(FortressApiService.class);
    }

    /**
     * Both timeouts are read as seconds; a configured connectionTimeout of 10 gives a 10 second
     * connect limit.
     */
    private OkHttpClient getOkHttpClient(FortressApiConfiguration fortressApiConfiguration, OkHttpClient okHttpClient) {
        OkHttpClient.Builder builder = okHttpClient.newBuilder()
                .connectTimeout(fortressApiConfiguration.getConnectionTimeout(), TimeUnit.SECONDS)
                .readTimeout(fortressApiConfiguration.getReadTimeout(), TimeUnit.SECONDS);

        if (fortressApiConfiguration.isDebug()) {
            // At BODY level every request and response, headers and payload included, is written
            // to this class's logger at debug level.
            builder.addInterceptor(new HttpLoggingInterceptor(LOGGER::debug).setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        if (fortressApiConfiguration.isInsecure()) {
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");  //SSL context for the TLS version
                sslContext.init(null, new TrustManager[]{trustManager},
                        new SecureRandom());  //Initializing the SSLContext with no client authentication
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);  //sets custom SSL socket factory and trust manager
                builder.hostnameVerifier((hostname, session) -> true);

            } catch (GeneralSecurityException e) {
                throw new IllegalArgumentException("Failed to init unsafe trust manager", e);
            }
        }

        return builder.build();
    }

    public FortressApiConfiguration getFortressApiConfiguration() {
        return fortressApiConfiguration;
    }

    public String getAuthorizationUri(String redirectUri, String userCode, String scope, String state) throws ApiException {
        String url;
    	// A blank publicUrl (null, empty or whitespace) falls back to the API base URL, so the
    	// browser-facing host can differ from the host this client calls.
    	if (StringUtils.isNotBlank(fortressApiConfiguration.getPublicUrl())) {
    		url = fortressApiConfiguration.getPublicUrl();
    	} else {
    		url = fortressApiConfiguration.getUrl();
    	}
    	
        StringBuilder uri = new StringBuilder();
        uri.append(url);
        uri.append("oauth2/v1/auth");
        uri.append("?client_id=").append(fortressApiConfiguration.getClientId());
        // The user_code parameter is left out entirely when blank instead of being sent empty.
        if (StringUtils.isNotBlank(userCode)) {
            uri.append("&user_code=").append(userCode);
        }
        // Only redirect_uri is percent-encoded; client_id, user_code, scope and state are appended
        // exactly as given, so callers must pass values already safe in a query string.
        uri.append("&scope=").append(scope);
        uri.append("&response_type=").append(RESPONSE_TYPE_CODE);
        try {
            // Encoding keeps the redirect URI as one parameter: any "?" or "&" inside it becomes
            // %3F or %26 and cannot split into extra parameters of this URL.
            uri.append("&redirect_uri=").append(URLEncoder.encode(redirectUri, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; it only turns the checked exception into an ApiException.
            throw new ApiException(e.getMessage(), e);
        }
        // Null or blank state is omitted, which is what the shorter overloads rely on when they
        // pass null.
        if (StringUtils.isNotBlank(state)) {
            uri.append("&state=").append(state);
        }

        return uri.toString();

    }

    public String getAuthorizationUri(String redirectUri, String userCode, String scope) throws ApiException {

        return getAuthorizationUri(redirectUri, userCode, scope, null);

    }

    /**
     * Takes the redirect URI from the configuration instead of a parameter and sends no state.
     */
    public String getAuthorizationUri(String userCode, String scope) throws ApiException {

        return getAuthorizationUri(fortressApiConfiguration.getRedirectUri(), userCode, scope, null);

    }

    /**
     * Unlike getAuthorizationUri, this sends signature_code in place of user_code, fixes the scope
     * to SCOPE_SIGNATURE, and adds neither response_type nor state. Base URL selection and
     * redirect encoding follow the same rules.
     */
    public String getSignatureAuthorizationUri(String signatureCode, String redirectUri) throws ApiException {

    	String url;
    	if (StringUtils.isNotBlank(fortressApiConfiguration.getPublicUrl())) {
    		url = fortressApiConfiguration.getPublicUrl();
    	} else {
    		url = fortressApiConfiguration.getUrl();
    	}
    	
        StringBuilder uri = new StringBuilder();
        uri.append(url);
        uri.append("oauth2/v1/auth");
        uri.append("?signature_code=").append(signatureCode);
        uri.append("&scope=").append(SCOPE_SIGNATURE);
        uri.append("&client_id=").append(fortressApiConfiguration.getClientId());
        
        try {
            uri.append("&redirect_uri=").append(URLEncoder.encode(redirectUri, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new ApiException(e.getMessage(), e);
        }

        return uri.toString();
            
    }

    public String getSignatureAuthorizationUri(String signatureCode) throws ApiException {

        // Falls back to the configured redirect URI, matching the two-argument
        // getAuthorizationUri.
        return getSignatureAuthorizationUri(signatureCode, this.getFortressApiConfiguration().getRedirectUri());

    }


    public AccessToken getAccessToken(String code, String redirectUri, String grantType) throws ApiException {
        // Token requests default pem to false, while the certificate queries below default it to
        // true.
        return getAccessToken(code, redirectUri, grantType, false);
    }

    public AccessToken getAccessToken(String code, String redirectUri, String grantType, boolean pem) throws ApiException {

        // The client id and secret always come from the configuration; the caller supplies only
        // the code, redirect URI, grant type and pem flag.
        return executeCall(fortressApiService.getAccessToken(code, fortressApiConfiguration.getClientId(),
                fortressApiConfiguration.getClientSecret(), redirectUri, grantType, pem));
    }

    public AccessToken getUserAccessToken(String code) throws ApiException {

    	return getUserAccessToken(code, false);
    }

    public AccessToken getUserAccessToken(String code, boolean pem) throws ApiException {

        // The redirect URI sent here is the configured one, so it must match the one used to build
        // the authorization URI that produced this code.
        return getAccessToken(code, fortressApiConfiguration.getRedirectUri(), GRANT_TYPE_AUTHORIZATION_CODE, pem);
    }

    public AccessToken getClientAccessToken() throws ApiException {

        // The client-credentials grant has no authorization code, so an empty string is sent in
        // its place along with the configured redirect URI.
        return getAccessToken("", fortressApiConfiguration.getRedirectUri(), GRANT_TYPE_CLIENT_CREDENTIALS, false);
    }

    public List<Certificate> getClientCertificates(String accessToken) throws ApiException {
        // Certificate lookups default pem to true; the flag is forwarded unchanged to the service
        // call.
        return getClientCertificates(accessToken, true);
    }

    public List<Certificate> getClientCertificates(String accessToken, boolean pem) throws ApiException {

        // The client id is taken from the configuration, so this lists certificates for the
        // configured client only.
        return executeCall(fortressApiService.getClientCertificates(BEARER_PREFIX + accessToken,
                fortressApiConfiguration.getClientId(), pem));
    }

    public Certificate getClientCertificate(String accessToken, String certificateCode) throws ApiException {
        return getClientCertificate(accessToken, certificateCode, true);
    }

    public Certificate getClientCertificate(String accessToken, String certificateCode, boolean pem) throws ApiException {

        return executeCall(fortressApiService.getClientCertificate(BEARER_PREFIX + accessToken,
                fortressApiConfiguration.getClientId(), certificateCode, pem));
    }

    public UserStatus getUserStatus(String accessToken, String userCode) throws ApiException {

        // Like the calls below, this sends the raw token with the Bearer prefix added and returns
        // whatever body the server sends on success.
        return executeCall(fortressApiService.getUserStatus(BEARER_PREFIX + accessToken, userCode));
    }

    public User getUser(String accessToken, String userCode) throws ApiException {

        return executeCall(fortressApiService.getUser(BEARER_PREFIX + accessToken, userCode));
    }

    public List<Certificate> getCertificates(String accessToken, String userCode) throws ApiException {
        return getCertificates(accessToken, userCode, true);
    }

    public List<Certificate> getCertificates(String accessToken, String userCode, boolean pem) throws ApiException {

        return executeCall(fortressApiService.getCertificates(BEARER_PREFIX + accessToken, userCode, pem));
    }

    public Certificate getCertificate(String accessToken, String userCode, String certificateCode) throws ApiException {
        return getCertificate(accessToken, userCode, certificateCode, true);
    }

    public Certificate getCertificate(String accessToken, String userCode, String certificateCode, boolean pem) throws ApiException {

        return executeCall(fortressApiService.getCertificate(BEARER_PREFIX + accessToken, userCode, certificateCode, pem));
    }

    /**
     * Starts a signature request; the returned response and codes feed getSignatureRequestStatus,
     * authorizeSignature and executeSignature.
     */
    public SignatureRequestResponse signatureRequest(String accessToken, SignatureRequest signatureRequest) throws ApiException {

        return executeCall(fortressApiService.requestSignature(BEARER_PREFIX + accessToken, signatureRequest));
    }

    public SignatureRequestStatus getSignatureRequestStatus(String accessToken, String authCode) throws ApiException {

        return executeCall(fortressApiService.getSignatureRequestStatus(BEARER_PREFIX + accessToken, authCode));
    }

    public List<SignatureResponse> executeSignature(String accessToken, String executionCode) throws ApiException {

        // The four shorter overloads all fix authCache to false and fill in missing arguments
        // before delegating. For example, executeSignature(token, code, true) becomes
        // executeSignature(token, code, false, true, new ExecuteRequest()). An empty
        // ExecuteRequest is sent instead of null.
        return executeSignature(accessToken, executionCode, false, false, new ExecuteRequest());
    }

    public List<SignatureResponse> executeSignature(String accessToken, String executionCode, ExecuteRequest executeRequest) throws ApiException {

        return executeSignature(accessToken, executionCode, false, false, executeRequest);
    }

    public List<SignatureResponse> executeSignature(String accessToken, String executionCode, boolean pem) throws ApiException {

        return executeSignature(accessToken, executionCode, false, pem, new ExecuteRequest());
    }

    public List<SignatureResponse> executeSignature(String accessToken, String executionCode, boolean pem, ExecuteRequest executeRequest) throws ApiException {

        return executeSignature(accessToken, executionCode, false, pem, executeRequest);
    }

    public List<SignatureResponse> executeSignature(String accessToken, String executionCode, boolean authCache, boolean pem, ExecuteRequest executeRequest) throws ApiException {

        // Only this overload lets the caller set authCache; removeAuthCache clears a user's cache.
        return executeCall(fortressApiService.executeSignature(BEARER_PREFIX + accessToken, executionCode, authCache, pem, executeRequest));
    }

    public void authorizeSignature(String accessToken, String authCode, AuthorizeSignatureRequest authorizeSignatureRequest) throws ApiException {

        // The success body is discarded, but error responses still raise the mapped exception
        // through executeCall.
        executeCall(fortressApiService.authorizeSignature(BEARER_PREFIX + accessToken, authCode, authorizeSignatureRequest));
    }

    public void removeAuthCache(String accessToken, String userCode) throws ApiException {

        executeCall(fortressApiService.removeAuthCache(BEARER_PREFIX + accessToken, userCode));
    }

    public Document getDocument(String accessToken, String signatureCode) throws ApiException {

        return executeCall(fortressApiService.getDocument(BEARER_PREFIX + accessToken, signatureCode));
    }

    public List<ExtendSignatureResponse> extendSignatureRequest(String accessToken, ExtendSignatureRequest extendSignatureRequest) throws ApiException {

        return executeCall(fortressApiService.requestExtendSignature(BEARER_PREFIX + accessToken, extendSignatureRequest));
    }

    public EncryptResponse encrypt(String accessToken, EncryptRequest encryptRequest) throws ApiException {
        return executeCall(fortressApiService.encrypt(BEARER_PREFIX + accessToken, encryptRequest));
    }

    /**
     * Loads the whole document into a byte array in memory. A failure while reading the body
     * becomes an ApiException naming the signature code, while failures during the call itself
     * surface from executeCall as NetworkException.
     */
    public byte[] downloadDocument(String accessToken, String signatureCode) throws ApiException {

        try {
            return executeCall(fortressApiService.downloadDocument(BEARER_PREFIX + accessToken, signatureCode)).bytes();
        } catch (IOException e) {
            throw new ApiException("Failed to download document: " + signatureCode, e);
        }
    }

    /**
     * Runs on the calling thread and blocks until the response arrives or a timeout fires. On a
     * 2xx status the body is returned as Retrofit gives it, which can be null for an empty body.
     * Any other status goes through getFortressApiException. Transport IOExceptions such as
     * timeouts or refused connections become NetworkException.
     */
    private <T> T executeCall(Call<T> call) throws ApiException {
        try {
            Response<T> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                throw getFortressApiException(response);
            }
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    /**
     * Maps the OAuth2-style error code in a non-2xx JSON body to a specific exception carrying the
     * server's error description. A null error body or an unparseable one yields
     * InvalidResponseException with the status code.
     */
    private <T> ApiException getFortressApiException(Response<T> response) {
        int statusCode = response.code();
        // Starts empty so the log line in the catch block has a value even when reading the body
        // itself fails.
        String errorBodyString = "";
        // Try-with-resources closes the error body on every return path, releasing the underlying
        // connection.
        try (ResponseBody errorBody = response.errorBody()) {
            if (errorBody == null) {
                return new InvalidResponseException("Empty response body. Status code: " + statusCode);
            }
            errorBodyString = errorBody.string();
            // Jackson's parse failures are IOException subtypes, so a body that is not JSON, such
            // as an HTML error page, lands in the catch block below.
            ApiError apiError = OBJECT_MAPPER.readValue(errorBodyString, ApiError.class);

            String error = apiError.getError();
            String description = apiError.getErrorDescription();
            // a missing error code falls through to the generic exception
            switch (error == null ? "" : error) {
                case "invalid_request":
                    return new InvalidRequestException(description);
                case "invalid_client":
                    return new InvalidClientException(description);
                case "invalid_grant":
                    return new InvalidGrantException(description);
                case "redirect_uri_mismatch":
                    return new RedirectUriMismatchException(description);
                case "invalid_token":
                    return new InvalidTokenException(description);
                case "user_not_found":
                    return new UserNotFoundException(description);
                case "group_not_found":
                    return new GroupNotFoundException(description);
                case "certificate_not_found":
                    return new CertificateNotFoundException(description);
                case "expired_certificate":
                    return new ExpiredCertificateException(description);
                case "not_trusted_certificate":
                    return new NotTrustedCertificateException(description);
                case "revoked_certificate":
                    return new RevokedCertificateException(description);
                case "invalid_alias":
                    return new InvalidAliasException(description);
                case "certificate_validation":
                    return new CertificateValidationException(description);
                case "certificate_already_exists":
                    return new CertificateAlreadyExistsException(description);
                case "invalid_keystore":
                    return new InvalidKeystoreException(description);
                case "document_not_found":
                    return new DocumentNotFoundException(description);
                case "signature_error":
                    return new SignatureException(description);
                case "security_error":
                    return new com.talvivan.fortress.sdk.exception.SecurityException(description);
                case "invalid_license":
                    return new InvalidLicenseException(description);
                case "server_error":
                    return new ServerException(description);
                case "network_error":
                    return new NetworkException(description);
                case "user_not_enroled":
                    return new UserNotEnrolledException(description);
                case "not_authorized_signature":
                    return new NotAuthorizedSignatureException(description);
                case "invalid_user":
                    return new InvalidUserException(description);
                case "invalid_certificate_password":
                    return new InvalidCertificatePasswordException(description);
                case "locked_certificate":
                    return new LockedCertificateException(description);
                case "send_email_error":
                    return new SendEmailException(description);
                case "invalid_auth_cache":
                    return new InvalidAuthCacheException(description);
                default:
                    // Unrecognised or absent error codes give a plain ApiException. Its message
                    // joins the status code with the error code, or with the description when the
                    // error code is empty.
                    return new ApiException("status: " + response.code() + (StringUtils.isNotEmpty(error) ?
                            error : description));
            }
        } catch (IOException e) {
            // The raw body is logged here because the InvalidResponseException message carries
            // only the status code.
            LOGGER.info("ResponseBody: {}", errorBodyString);
            return new InvalidResponseException("Invalid response. Status code: " + statusCode, e);
        }
    }
    
}
