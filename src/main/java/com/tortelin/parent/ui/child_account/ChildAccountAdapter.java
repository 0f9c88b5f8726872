/*
 * Binds each child to a row showing the avatar, name and account number, and gives every row three
 * actions: reset the child's password, open a web page with the child's points, and replace the
 * avatar. The avatar action is a chain of RxJava stages: a tap opens a single-choice Album picker,
 * the chosen file is previewed with Glide and decoded to a Bitmap, and the Bitmap is posted as a
 * JPEG data URI. A good response updates ChildManager's cached child list and sends a local
 * broadcast; any other response restores the row's old image. Rows come in only through setDatas.
 */
package com.tortelin.parent.ui.child_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding3.view.RxView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.UpdateChildAvatarResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.util.Base64Utils;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ChildAccountAdapter extends RecyclerView.Adapter<ChildAccountAdapter.ChildAccountViewHolder> {
    /**
     * Row data owned by the adapter. setDatas copies entries into it, so later changes to the
     * caller's list do not add or remove rows here.
     */
    private List<ChildListResponse.Child> datas = new ArrayList<>();

    public void setDatas ( List<ChildListResponse.Child> data ) {
        // Clearing first makes each call a full replacement rather than an append. An empty list
        // leaves zero rows, and notifyDataSetChanged redraws every visible row.
        datas.clear();;
        datas.addAll( data );
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChildAccountViewHolder onCreateViewHolder ( @NonNull ViewGroup parent, int viewType ) {
        View layout = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_child_account, parent, false );
        return new ChildAccountViewHolder( layout );
    }

    @Override
    public void onBindViewHolder ( @NonNull ChildAccountViewHolder holder, int position ) {
        ChildListResponse.Child child = datas.get( position );
        // The default avatar is shown until the cover image has loaded.
        Glide.with( holder.itemView.getContext() ).load( child.coverUrl ).asBitmap().placeholder( R.drawable.avatar_default ).into( holder.face );
        holder.name.setText( child.fullName );
        holder.account.setText( "账号:".concat( child.loginNo ) );

        RxView.clicks( holder.resetPassoword ).subscribe( new Observer<Unit>() {
            @Override
            public void onSubscribe ( Disposable disposable ) {

            }

            @Override
            public void onNext ( Unit unit ) {
                // Passes the id and account number as strings, plus the name and cover URL, in the
                // order ResetChildPasswordActivity.launcher expects.
                ResetChildPasswordActivity.launcher( holder.getContext(),String.valueOf( child.id ),String.valueOf( child.loginNo ),child.fullName,child.coverUrl );
            }

            @Override
            public void onError ( Throwable throwable ) {

            }

            @Override
            public void onComplete () {

            }
        } );

        RxView.clicks( holder.viewPoint ).subscribe( new Observer<Unit>() {
            @Override
            public void onSubscribe ( Disposable disposable ) {

            }

            @Override
            public void onNext ( Unit unit ) {
                // The page URL is the student score detail base URL from WebUrlManager with the
                // child's id appended. The cast requires the row's context to be an Activity.
                BaseWebActivity.startMe( new BaseWebActivity.StartParams( ((Activity) holder.getContext()) ).title( "孩子积分" ).url( WebUrlManager.get().getData().h5_page_student_score_detail_url + child.id ) );
            }

            @Override
            public void onError ( Throwable throwable ) {

            }

            @Override
            public void onComplete () {

            }
        } );

        // Tapping the avatar picks an image, previews it and uploads it as a base64 data URI
        RxView.clicks( holder.face ).flatMap( new Function<Unit, ObservableSource<Bitmap>>() {
            @Override
            public ObservableSource<Bitmap> apply ( Unit unit ) throws Exception {
                // Emits at most one Bitmap per tap, and only after the picker returns. It never
                // calls onComplete, so one tap never ends the stream.
                return Observable.create( new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe ( final ObservableEmitter<Bitmap> emitter ) throws Exception {
                        Album.image( holder.getContext() ).singleChoice()
                                .widget( Widget.newDarkBuilder( holder.getContext() ).toolBarColor( holder.getContext().getResources().getColor( R.color.colorPrimary ) ).title( "请选择头像"  ).statusBarColor( holder.getContext().getResources().getColor( R.color.colorPrimary ) ).build()
                                )
                                .onResult( new Action<ArrayList<AlbumFile>>() {
                                    @Override
                                    public void onAction ( @NonNull ArrayList<AlbumFile> result ) {
                                        // An empty pick emits nothing, so no upload happens for
                                        // that tap.
                                        if( result.isEmpty() ) {
                                            To.s( "未选择图片" );
                                            return;
                                        }
                                        AlbumFile albumFile = result.get( 0 );
                                        // The picked image is shown at once as a preview. If the
                                        // upload fails, it is replaced again further down.
                                        Glide.with( holder.getContext() ).load( new File( albumFile.getPath() ) ).asBitmap().placeholder( R.drawable.avatar_default ).centerCrop().into( holder.face );
                                        // The full file is decoded into a Bitmap, which is the
                                        // value the upload stage receives.
                                        emitter.onNext( BitmapFactory.decodeFile( albumFile.getPath() ) );
                                    }
                                } ).start();
                    }
                } );
            }
        } ).flatMap( new Function<Bitmap, ObservableSource<UpdateChildAvatarResponse>>() {
            @Override
            public ObservableSource<UpdateChildAvatarResponse> apply ( Bitmap bitmap ) throws Exception {
                // The body is the output of Base64Utils.bitmapToBase64 after a JPEG data-URI
                // prefix, sent with the child's id as a string.
                return RemoteModel.instance().postChildAvatar( String.valueOf( child.id ), "data:image/jpeg;base64," + Base64Utils.bitmapToBase64( bitmap ) )
                        .onErrorResumeNext( new Function<Throwable, ObservableSource<UpdateChildAvatarResponse>>() {
                            @Override
                            public ObservableSource<UpdateChildAvatarResponse> apply ( Throwable throwable ) throws Exception {
                                // Taken as a failed answer, which shows the message and the old avatar.
                                return Observable.just( new UpdateChildAvatarResponse() );
                            }
                        } );
            }
        } ).subscribe( new Observer<UpdateChildAvatarResponse>() {
            @Override
            public void onSubscribe ( Disposable disposable ) {

            }

            @Override
            public void onNext ( UpdateChildAvatarResponse updateChildAvatarResponse ) {
                // Only code 100 with a non-empty URL counts as success. Any other response shows a
                // message and restores the previous avatar.
                if( updateChildAvatarResponse.code == 100 && !StringUtils.isEmpty( updateChildAvatarResponse.data ) ){
                    // Patches the cached child list so other readers of ChildManager see the new
                    // cover URL. With no cached list the cache is skipped, but the broadcast is
                    // still sent.
                    ChildListResponse childList = ChildManager.get().getChildList();
                    if( childList != null) {
                        for( ChildListResponse.Child itemChild : childList.data ){
                            // Only the first child with a matching id is updated.
                            if( itemChild.id == child.id ){
                                itemChild.coverUrl = updateChildAvatarResponse.data;
                                break;
                            }
                        }

                        // Saves the patched list back through ChildManager.
                        ChildManager.get().saveChildListInfo( childList );
                    }

                    // Listeners registered for "ACTION_UPDATE_CHILD_AVATAR" receive this after
                    // every successful upload.
                    LocalBroadcastUtils.sendLocalBroadcase( new Intent( "ACTION_UPDATE_CHILD_AVATAR" ) );
                } else {
                    To.s( "头像上传失败" );
                    // Reloads child.coverUrl, the URL the row was bound with, over the preview of
                    // the rejected image.
                    Glide.with( holder.getContext() ).load( child.coverUrl ).asBitmap().placeholder( R.drawable.avatar_default ).into( holder.face );
                }
            }

            @Override
            public void onError ( Throwable throwable ) {
                // Upload errors are handled inside the stream. Any other error ends this
                // subscription, so later taps on this avatar do nothing until the row is bound again.
                To.s( "头像上传失败" );
            }

            @Override
            public void onComplete () {

            }
        } );
    }

    @Override
    public int getItemCount () {
        // One row per entry in datas.
        return datas.size();
    }

    /**
     * Finds the row's views once per inflated layout so that binding does not search the view tree
     * again.
     */
    public static class ChildAccountViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView face;
        TextView name;
        TextView account;
        TextView resetPassoword;
        TextView viewPoint;

        public ChildAccountViewHolder ( @NonNull View itemView ) {
            super( itemView );
            face = itemView.findViewById( R.id.riv_child_face );
            name = itemView.findViewById( R.id.tv_child_name );
            account = itemView.findViewById( R.id.tv_child_account );
            resetPassoword = itemView.findViewById( R.id.tv_reset_child_password );
            viewPoint = itemView.findViewById( R.id.tv_view_child_point );
        }

        /**
         * Context of the row, used for launching screens, opening the picker and calling Glide.
         */
        public Context getContext () {
            return itemView.getContext();
        }
    }
}
