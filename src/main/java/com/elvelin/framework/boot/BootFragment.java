/*
 * Runs the startup steps as a chain. onCreate queues the protocol check, login and global data
 * middlewares in that order and starts the first one. Each middleware that accepts the step calls
 * runNext itself when it is done. When the index passes the end of the list, the host
 * BootMainActivity is told that boot is complete.
 */
package com.elvelin.framework.boot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 每次启动时的主Fragment.
 */
public class BootFragment extends Fragment {
    /**
     * 启动流程中间件（各种业务逻辑只需实现Middleware即可），实现顺序链。
     * 中间件触发fragment去执行下一个中间件
     */
    public List middlewares = new ArrayList(3);
    public int index = -1;

    /**
     * 执行下个待执行的中间件。
     */
    public void runNext() {
        // index starts at -1, so the first call moves it to 0. A middleware whose onIntercept
        // returns false is skipped at once by the recursive call.
        index++;
        if (index < middlewares.size()) {
            Middleware middleware = (Middleware) middlewares.get(index);
            if (middleware.onIntercept(this)) {
                middleware.onRun(this, R.id.content);
            } else {
                runNext();
            }
        } else {
            ((BootMainActivity) getActivity()).onBootComplete();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        middlewares.add(new ProtocolCheckMiddleware());
        middlewares.add(new LoginMiddleware());
        middlewares.add(new GlobalDataMiddleware());
        runNext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.boot_activity, container, false);
    }
}
