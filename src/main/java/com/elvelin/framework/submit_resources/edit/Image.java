/*
 * One picture in the edit list. It is either a local Uri still to be processed (TO_BE_HANDLED) or
 * a server image with its info and position (UPLOADED_SUCCESS). isSameAs decides identity for list
 * diffing, and toUrlPair turns the picture into a serializable local/remote pair for the viewer.
 */
package com.elvelin.framework.submit_resources.edit;

import android.net.Uri;

import com.elvelin.framework.submit_resources.ResResource;

import java.io.Serializable;

public class Image {
    public static class LocalRemoteUrl implements Serializable {
        public String local;
        public String remote;
    }

    public Uri uri;
    public ResResource.Img imageInfo;
    public ImageState state;
    public Integer position;

    public Image(Uri uri) {
        this.uri = uri;
        this.state = ImageState.TO_BE_HANDLED;
    }

    public Image(ResResource.Img img, int position) {
        markUploaded(img, position);
    }

    /**
     * When called on an item built from a Uri, the uri is kept, so the item then carries both a
     * local and a remote source.
     */
    public void markUploaded(ResResource.Img img, int position){
        this.imageInfo = img;
        this.position = position;
        this.state = ImageState.UPLOADED_SUCCESS;
    }


    /**
     * Matches only when the uri strings agree (or both are null) and the remote ImageUrl values
     * agree (or both infos are null). For example, a local image that later gains imageInfo no
     * longer matches its earlier copy.
     */
    public boolean isSameAs(Image image) {
        return (uri == null && image.uri == null || uri != null && image.uri != null && uri.toString().equals(image.uri.toString())) &&
                (imageInfo == null && image.imageInfo == null || (imageInfo != null && image.imageInfo != null && imageInfo.ImageUrl.equals(image.imageInfo.ImageUrl)));
    }

    public LocalRemoteUrl toUrlPair(){
        LocalRemoteUrl localRemoteUrl = new LocalRemoteUrl();
        localRemoteUrl.local = uri == null ? null : uri.toString();
        localRemoteUrl.remote = imageInfo != null ? imageInfo.ImageUrl : null;
        return localRemoteUrl;
    }
}
