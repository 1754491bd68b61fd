/*
 * Holds the outcome of submitting card data: a Status, redirect HTML with OK and cancel URLs, and
 * a pair of error objects. It is built empty and filled through setters, so any field that is
 * never set stays null.
 */
package eu.quamera.pia.network.model;

import eu.quamera.pia.TerminalRequestError;
import eu.quamera.pia.data.exception.PiaError;

public class PostCardDataResponse {

    /**
     * Four outcomes; nothing in this class ties a status to which of the other fields are filled.
     */
    public enum Status {SUCCESS, THREEDSECURE, PAYPAL, ERROR}
    private Status status;
    private String redirectHtml;
    private String redirectOkUrl;
    private String redirectCancelUrl;
    private PiaError error;
    private TerminalRequestError terminalRequestError;

    public PostCardDataResponse() {

    }

    public String getRedirectOkUrl() {
        return redirectOkUrl;
    }

    public void setRedirectOkUrl(String redirectOkUrl) {
        this.redirectOkUrl = redirectOkUrl;
    }

    public String getRedirectCancelUrl() {
        return redirectCancelUrl;
    }

    public void setRedirectCancelUrl(String redirectCancelUrl) {
        this.redirectCancelUrl = redirectCancelUrl;
    }

    public PiaError getError() {
        return error;
    }

    public TerminalRequestError getTerminalRequestError() {
        return terminalRequestError;
    }

    /**
     * Sets both error objects in one call, so they are always replaced together; neither has its
     * own setter.
     */
    public void setError(PiaError error, TerminalRequestError terminalRequestError) {
        this.error = error;
        this.terminalRequestError = terminalRequestError;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getRedirectHtml() {
        return redirectHtml;
    }

    public void setRedirectHtml(String redirectHtml) {
        this.redirectHtml = redirectHtml;
    }

    @Override
    public String toString() {
        // Leaves out terminalRequestError, so logged output shows only the PiaError side of a
        // failure.
        return "PostCardDataResponse{" +
                "status='" + status + '\'' +
                ", redirectHtml='" + redirectHtml + '\'' +
                ", redirectOkUrl='" + redirectOkUrl + '\'' +
                ", redirectCancelUrl='" + redirectCancelUrl + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
