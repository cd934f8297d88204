/*
 * Wraps the Fortress REST service in a blocking Java client. The constructor turns the
 * configuration into one OkHttp client, with timeouts, an optional HTTP proxy and proxy login,
 * body logging and the insecure TLS setting, and hands it to Retrofit. Retrofit generates the
 * FortressApiService implementation and the error-body converter. Public methods either build
 * OAuth2 authorization URLs as plain strings, or put "Bearer " before the given access token and
 * pass the service call to executeCall. executeCall runs the request on the caller's thread and
 * returns the decoded body on success, or throws an ApiException subclass chosen from the server's
 * error code. No token is stored here, so every token-based call takes the token string as an
 * argument.
 */
package com.talvivan.fortress.desktop.sdk;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talvivan.fortress.desktop.sdk.configuration.FortressApiConfiguration;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.sdk.exception.CertificateAlreadyExistsException;
import com.talvivan.fortress.desktop.sdk.exception.CertificateNotFoundException;
import com.talvivan.fortress.desktop.sdk.exception.CertificateValidationException;
import com.talvivan.fortress.desktop.sdk.exception.DocumentNotFoundException;
import com.talvivan.fortress.desktop.sdk.exception.ExpiredCertificateException;
import com.talvivan.fortress.desktop.sdk.exception.GroupNotFoundException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidAliasException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidAuthCacheException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidCertificatePasswordException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidClientException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidGrantException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidKeystoreException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidLicenseException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidRequestException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidResponseException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidTokenException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidUserException;
import com.talvivan.fortress.desktop.sdk.exception.LockedCertificateException;
import com.talvivan.fortress.desktop.sdk.exception.NetworkException;
import com.talvivan.fortress.desktop.sdk.exception.NotAuthorizedSignatureException;
import com.talvivan.fortress.desktop.sdk.exception.NotTrustedCertificateException;
import com.talvivan.fortress.desktop.sdk.exception.RedirectUriMismatchException;
import com.talvivan.fortress.desktop.sdk.exception.RevokedCertificateException;
import com.talvivan.fortress.desktop.sdk.exception.SendEmailException;
import com.talvivan.fortress.desktop.sdk.exception.ServerException;
import com.talvivan.fortress.desktop.sdk.exception.SignatureException;
import com.talvivan.fortress.desktop.sdk.exception.UserNotEnrolledException;
import com.talvivan.fortress.desktop.sdk.exception.UserNotFoundException;
import com.talvivan.fortress.desktop.sdk.model.AccessToken;
import com.talvivan.fortress.desktop.sdk.model.ApiError;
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
import com.talvivan.fortress.desktop.sdk.service.FortressApiService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * All fields are final and set once in the constructor, so after construction an instance keeps no
 * changing state between calls.
 */
public class FortressApi {

    /**
     * Scope values callers pass as the scope argument of the authorization-URL methods; the
     * one-argument signature URL methods pick SCOPE_DESKTOP or SCOPE_CERTIFICATES themselves.
     */
    public static final String SCOPE_PROFILE = "profile";
    public static final String SCOPE_CLIENT = "client";
    public static final String SCOPE_SIGNATURE = "signature";
    public static final String SCOPE_SIGNATURES = "signatures";
    public static final String SCOPE_CERTIFICATE = "certificate";
    public static final String SCOPE_CERTIFICATES = "certificates";
    public static final String SCOPE_DESKTOP = "desktop";

    /**
     * grant_type values sent to the token endpoint: getUserAccessToken sends authorization_code
     * and getClientAccessToken sends client_credentials.
     */
    public static final String GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code";
    public static final String GRANT_TYPE_CLIENT_CREDENTIALS = "client_credentials";

    /**
     * Sent as response_type by getAuthorizationUri, so the server answers with a code that
     * getUserAccessToken later exchanges for a token.
     */
    private final static String RESPONSE_TYPE_CODE = "code";

    /**
     * Put before the raw token to form the Authorization value, e.g. "abc123" becomes "Bearer
     * abc123"; callers must pass the token without this prefix, or the header would carry it
     * twice.
     */
    private final static String BEARER_PREFIX = "Bearer ";

    /**
     * Retrofit-generated implementation; each of its methods only returns an unexecuted Call,
     * which executeCall then runs.
     */
    private final FortressApiService fortressApiService;

    /**
     * Turns the body of a non-2xx response into an ApiError, whose error code
     * getFortressApiException maps to an exception type.
     */
    private final Converter<ResponseBody, ApiError> errorConverter;

    private final FortressApiConfiguration fortressApiConfiguration;

    /**
     * Ignores JSON properties the model classes lack, so extra fields in a server response do not
     * make deserialization fail.
     */
    private final static ObjectMapper OBJECT_MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final static Logger LOGGER = LoggerFactory.getLogger(FortressApi.class);

    /**
     * Every option must be set on httpClientBuilder before it is built inside the Retrofit builder
     * below; options added afterwards would not reach the client.
     */
    public FortressApi(FortressApiConfiguration fortressApiConfiguration) {

        this.fortressApiConfiguration = fortressApiConfiguration;

        // Both timeouts are read as seconds; in OkHttp a value of 0 means no timeout at all.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(fortressApiConfiguration.getConnectionTimeout(), TimeUnit.SECONDS)
                .readTimeout(fortressApiConfiguration.getReadTimeout(), TimeUnit.SECONDS);

        // A proxy is set only when the host is not blank; InetSocketAddress throws
        // IllegalArgumentException if the port is outside 0 to 65535.
        if (StringUtils.isNotBlank(fortressApiConfiguration.getProxyHost())) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(fortressApiConfiguration.getProxyHost(), fortressApiConfiguration.getProxyPort()));
            httpClientBuilder.proxy(proxy);
        }

        if (StringUtils.isNotBlank(fortressApiConfiguration.getProxyUser())) {
            // OkHttp calls this when the proxy answers 407 and resends the request with Basic
            // credentials; user and password are read from the configuration at each challenge,
            // not once here.
            Authenticator proxyAuthenticator = (route, response) -> {
                String credential = Credentials.basic(fortressApiConfiguration.getProxyUser(), fortressApiConfiguration.getProxyPassword());
                return response.request().newBuilder().header("Proxy-Authorization", credential).build();
            };
            httpClientBuilder.proxyAuthenticator(proxyAuthenticator);
        }

        if (fortressApiConfiguration.isDebug()) {
            // Logs full request and response lines, headers and bodies through LOGGER.debug, so
            // nothing shows unless debug level is on for this logger.
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(LOGGER::debug).setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBuilder.addInterceptor(httpLoggingInterceptor);
        }

        // Insecure mode: accept any server certificate and host name
        if (fortressApiConfiguration.isInsecure()) {
            X509TrustManager trustManager =
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(
                                X509Certificate[] x509Certificates, String s)
                                throws java.security.cert.CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(
                                X509Certificate[] x509Certificates, String s)
                                throws java.security.cert.CertificateException {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    };

            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                httpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                httpClientBuilder.hostnameVerifier(
                        new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession sslSession) {
                                return true;
                            }
                        });
            } catch (GeneralSecurityException e) {
                throw new IllegalArgumentException("Failed to init unsafe trust manager", e);
            }
        }

        String baseUrl = fortressApiConfiguration.getUrl();

        // Retrofit asks converter factories in the order they were added, and the one built on
        // OBJECT_MAPPER is added first.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create(OBJECT_MAPPER))
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build();

        fortressApiService = retrofit.create(FortressApiService.class);

        // Taken from the same Retrofit instance so error bodies are parsed by the same converter
        // chain as normal bodies; the empty array means no extra annotations steer the choice.
        errorConverter = retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
    }

    public FortressApiConfiguration getFortressApiConfiguration() {
        return fortressApiConfiguration;
    }

    public String getAuthorizationUri(String redirectUri, String userCode, String scope, String state) throws ApiException {

        StringBuilder uri = new StringBuilder();
        uri.append(fortressApiConfiguration.getUrl());
        uri.append("oauth2/v1/auth");
        uri.append("?client_id=").append(fortressApiConfiguration.getClientId());

        // user_code is left out for both null and "", and state is handled the same way below.
        if (StringUtils.isNotEmpty(userCode)) {
            uri.append("&user_code=").append(userCode);
        }
        uri.append("&scope=").append(scope);
        uri.append("&response_type=").append(RESPONSE_TYPE_CODE);

        try {
            // Only redirectUri is percent-encoded; the client id, user code, scope and state go in
            // exactly as given. UTF-8 is always supported by the platform, so the catch is not
            // expected to run.
            uri.append("&redirect_uri=").append(URLEncoder.encode(redirectUri, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new ApiException(e.getMessage(), e);
        }

        if (StringUtils.isNotEmpty(state)) {
            uri.append("&state=").append(state);
        }

        return uri.toString();
    }

    /**
     * Passes a null state, so the URL carries no state parameter.
     */
    public String getAuthorizationUri(String redirectUri, String userCode, String scope) throws ApiException {
        return getAuthorizationUri(redirectUri, userCode, scope, null);
    }

    /**
     * Uses the configured redirect URI, which must match the one later sent with the code by
     * getUserAccessToken.
     */
    public String getAuthorizationUri(String userCode, String scope) throws ApiException {
        String redirectUri = fortressApiConfiguration.getRedirectUri();
        return getAuthorizationUri(redirectUri, userCode, scope, null);
    }

    /**
     * Parameters come in the order signature_code, scope, client_id, redirect_uri; unlike
     * getAuthorizationUri there is no response_type or state, and only the redirect URI is
     * encoded.
     */
    public String getSignatureAuthorizationUri(String signatureCode, String redirectUri, String scope) throws ApiException {
        StringBuilder uri = new StringBuilder();
        uri.append(fortressApiConfiguration.getUrl());
        uri.append("oauth2/v1/auth");
        uri.append("?signature_code=").append(signatureCode);
        uri.append("&scope=").append(scope);
        uri.append("&client_id=").append(fortressApiConfiguration.getClientId());

        try {
            uri.append("&redirect_uri=").append(URLEncoder.encode(redirectUri, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new ApiException(e.getMessage(), e);
        }

        return uri.toString();
    }

    /**
     * Same as the signature URL below but with the desktop scope; both use the configured redirect
     * URI.
     */
    public String getDesktopAuthorizationUri(String signatureCode) throws ApiException {
        return getSignatureAuthorizationUri(signatureCode, getFortressApiConfiguration().getRedirectUri(), SCOPE_DESKTOP);
    }

    public String getSignatureAuthorizationUri(String signatureCode) throws ApiException {
        return getSignatureAuthorizationUri(signatureCode, getFortressApiConfiguration().getRedirectUri(), SCOPE_CERTIFICATES);
    }

    /**
     * Defaults pem to true; the other list and certificate overloads below do the same.
     */
    public AccessToken getAccessToken(String code, String redirectUri, String grantType) throws ApiException {
        return getAccessToken(code, redirectUri, grantType, true);
    }

    public AccessToken getAccessToken(String code, String redirectUri, String grantType, boolean pem) throws ApiException {
        // Client id and secret always come from the configuration, so callers supply only the
        // code, redirect URI and grant type.
        return executeCall(fortressApiService.getAccessToken(code, fortressApiConfiguration.getClientId(), fortressApiConfiguration.getClientSecret(), redirectUri, grantType, pem, true));
    }

    public AccessToken getUserAccessToken(String code) throws ApiException {
        return getAccessToken(code, fortressApiConfiguration.getRedirectUri(), GRANT_TYPE_AUTHORIZATION_CODE);
    }

    public AccessToken getClientAccessToken() throws ApiException {
        // Sends an empty code with the client_credentials grant, so no user authorization step
        // comes first; both boolean flags are false here, unlike the user path.
        return executeCall(fortressApiService.getAccessToken("", fortressApiConfiguration.getClientId(), fortressApiConfiguration.getClientSecret(), fortressApiConfiguration.getRedirectUri(), GRANT_TYPE_CLIENT_CREDENTIALS, false, false));
    }

    public List<Certificate> getClientCertificates(String accessToken) throws ApiException {
        return getClientCertificates(accessToken, true);
    }

    public List<Certificate> getClientCertificates(String accessToken, boolean pem) throws ApiException {
        // The configured client id is sent with the token, so the list is scoped to this
        // configured client rather than a user code.
        return executeCall(fortressApiService.getClientCertificates(BEARER_PREFIX + accessToken, fortressApiConfiguration.getClientId(), pem));
    }

    public Certificate getClientCertificate(String accessToken, String certificateCode) throws ApiException {
        return getClientCertificate(accessToken, certificateCode, true);
    }

    public Certificate getClientCertificate(String accessToken, String certificateCode, boolean pem) throws ApiException {
        return executeCall(fortressApiService.getClientCertificate(BEARER_PREFIX + accessToken, fortressApiConfiguration.getClientId(), certificateCode, pem));
    }

    public UserStatus getUserStatus(String accessToken, String userCode) throws ApiException {
        // Like most methods below, it only adds the bearer prefix and runs the call, so all error
        // handling is the mapping in executeCall.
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

    public SignatureRequestResponse signatureRequest(String accessToken, SignatureRequest signatureRequest) throws ApiException {
        return executeCall(fortressApiService.requestSignature(BEARER_PREFIX + accessToken, signatureRequest));
    }

    public SignatureRequestStatus getSignatureRequestStatus(String accessToken, String authCode) throws ApiException {
        return executeCall(fortressApiService.getSignatureRequestStatus(BEARER_PREFIX + accessToken, authCode));
    }

    public List<SignatureResponse> executeSignature(String accessToken, String executionCode) throws ApiException {
        return executeCall(fortressApiService.executeSignature(BEARER_PREFIX + accessToken, executionCode, true));
    }

    public void authorizeSignature(String accessToken, String authCode, AuthorizeSignatureRequest authorizeSignatureRequest) throws ApiException {
        // The decoded body is discarded; reaching the next line means a 2xx status, and any
        // failure arrives as an exception. The other void wrappers behave the same.
        executeCall(fortressApiService.authorizeSignature(BEARER_PREFIX + accessToken, authCode, authorizeSignatureRequest));
    }

    public void removeAuthCache(String accessToken, String userCode) throws ApiException {
        executeCall(fortressApiService.removeAuthCache(BEARER_PREFIX + accessToken, userCode));
    }

    public Document getDocument(String accessToken, String signatureCode) throws ApiException {
        return executeCall(fortressApiService.getDocument(BEARER_PREFIX + accessToken, signatureCode));
    }

    public Config getConfig(String accessToken) throws ApiException {
        return executeCall(fortressApiService.getConfig(BEARER_PREFIX + accessToken));
    }

    public List<ExtendSignatureResponse> extendSignatureRequest(String accessToken, ExtendSignatureRequest extendSignatureRequest) throws ApiException {
        return executeCall(fortressApiService.requestExtendSignature(BEARER_PREFIX + accessToken, extendSignatureRequest));
    }

    public List<String> getKspUrl(String accessToken) throws ApiException {
        return executeCall(fortressApiService.getKspUrl(BEARER_PREFIX + accessToken));
    }

    public void ping() throws ApiException {
        // Takes no token, so it tests reachability alone: it returns quietly on 2xx and throws
        // NetworkException when the connection fails.
        executeCall(fortressApiService.ping());
    }

    public UpdateInfo checkUpdateInfo(String url) throws ApiException {
        // The given URL is handed to the service call unchanged, not built from the configured
        // base URL.
        return executeCall(fortressApiService.checkUpdate(url));
    }

    /**
     * Blocks the calling thread until the response arrives or a timeout fires; it must not run on
     * a thread that has to stay responsive.
     */
    private <T> T executeCall(Call<T> call) throws ApiException {
        try {
            Response<T> response = call.execute();
            if (response.isSuccessful()) {
                // May return null, as Retrofit gives a null body for 204 and 205 responses; the
                // void wrappers ignore it.
                return response.body();
            } else {
                // Any status outside 200 to 299 lands here, and the exception is built from the
                // body the server sent with that status.
                throw getFortressApiException(response.errorBody());
            }
        } catch (IOException e) {
            // Connection failures, timeouts (SocketTimeoutException is an IOException) and
            // failures while decoding a successful body all surface as NetworkException with the
            // original cause kept.
            throw new NetworkException(e.getMessage(), e);
        }
    }

    /**
     * Returns the exception instead of throwing it, so executeCall controls the throw. The error
     * field selects the type and error_description becomes its message.
     */
    private ApiException getFortressApiException(ResponseBody errorBody) {
        try {
            ApiError apiError = errorConverter.convert(errorBody);
            String error = apiError.getError();
            String description = apiError.getErrorDescription();
            // A switch on a null String throws NullPointerException, so a missing error code is
            // replaced by "" and falls through to the default case.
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
                    return new com.talvivan.fortress.desktop.sdk.exception.SecurityException(description);
                case "invalid_license":
                    return new InvalidLicenseException(description);
                case "server_error":
                    return new ServerException(description);
                case "network_error":
                    return new NetworkException(description);
                // The match is exact and case-sensitive, so this code string has to equal the
                // server's byte for byte.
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
                // Example: error "quota_exceeded" with description "Daily limit" gives
                // ApiException("Daily limit"); with no description the message is
                // "quota_exceeded", and with neither field the message is null.
                default:
                    return new ApiException(description != null ? description : error);
            }
        } catch (IOException e) {
            // Reached when the error body is not JSON the converter can read, for instance an HTML
            // page from a proxy; Jackson parse errors are IOExceptions.
            return new InvalidResponseException("Invalid response", e);
        }
    }

}
