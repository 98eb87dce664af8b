/*
 * Keeps a stack of child fragments in one container, each found by a string tag kept in mKeyList,
 * so the host can push screens, pop back to any earlier one and pass key, menu and activity-result
 * events to the top screen. A push adds the new fragment under a fresh tag and hides or detaches
 * the old top in one transaction. A pop shows the target, detaches the old top and removes
 * everything above it, also in one transaction. mKeyList is the only state this class writes to
 * the saved Bundle; after recreation the child manager restores the fragments and the saved tags
 * find them again.
 */
package com.fenlero.android.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenlero.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NavigationFragment extends BaseFragment {

    /**
     * Tag template filled with the current stack size, giving KEY_FRAGMENT_0, KEY_FRAGMENT_1 and
     * so on, one per stack position.
     */
    private static final String KEY_FRAGMENT_PER_STRING = "KEY_FRAGMENT_%1$d";
    private static final String KEY_KEY_LIST = "KEY_KEY_LIST";

    /**
     * Chooses hide, which keeps the covered fragment's view, or detach, which tears it down; pops
     * call show only when this is true but always call attach, so either mode is undone.
     */
    private static boolean JUST_HIDE_WHEN_PUSH = true;

    /**
     * Holds the root from setRootFragment until onViewCreated can add it to the content container;
     * cleared once added.
     */
    private BaseFragment mTmpRootFragment;
    /**
     * Tags of the stacked fragments, bottom first: index 0 is the root and the last entry is the
     * visible screen.
     */
    private ArrayList<String> mKeyList = new ArrayList<>();
    /**
     * Stack positions saved by popupFragment, newest first, for dismissPopupFragment to return to.
     */
    private ArrayList<Integer> mPopupPositionList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the tags are read back here; the fragments themselves are restored by the child
        // fragment manager under the same tags.
        if(savedInstanceState!=null){
            mKeyList = savedInstanceState.getStringArrayList(KEY_KEY_LIST);
        }
    }

    @Nullable
    @Override
    public View onCreateContentView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation, null);
        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds the root only on a fresh start, because after recreation the child manager has
        // already restored it.
        if(savedInstanceState==null && mTmpRootFragment!=null && mKeyList.size()>0){
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.NavigationFragment_content,mTmpRootFragment,mKeyList.get(0));
            transaction.commit();
            mTmpRootFragment = null;
        }

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putStringArrayList(KEY_KEY_LIST,mKeyList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    /**
     * 设置根Fragment,记录根Fragment的Key,用于回退;
     */
    public String setRootFragment(BaseFragment rootFragment){
        // The stack is cleared before the key is generated, so the root key is "KEY_FRAGMENT_0".
        mKeyList.clear();
        String key = genFragmentKey();
        mKeyList.add(key);
        // Only stored here; onViewCreated adds it on first view creation, so this must be called
        // before that point.
        mTmpRootFragment = rootFragment;
        mTmpRootFragment.setKeyForNavigate(key);
        return key;
    }

    /**
     * 获取子Fragment的根Fragment
     */
    public Fragment getRootFragment(){
        Fragment rootFragment = null;
        // Until onViewCreated adds it, the child manager cannot find the root by tag, so the held
        // instance is returned.
        if(mTmpRootFragment!=null){
            rootFragment = mTmpRootFragment;
        }
        else if(mKeyList.size()>0){
            String key = mKeyList.get(0);
            Fragment solitonFragment = getChildFragmentManager().findFragmentByTag(key);
            rootFragment = solitonFragment;
        }
        return rootFragment;
    }

    public String pushFragment(BaseFragment fragment){
        return pushFragment(fragment,true,null,null);
    }

    /**
     * inAnim and outAnim are used only when both are non-null; otherwise the default slide
     * applies, and useAnim false sets no animation.
     */
    public String pushFragment(BaseFragment fragment, boolean useAnim, Integer inAnim, Integer outAnim){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(useAnim){
            if(inAnim!=null && outAnim!=null)
                transaction.setCustomAnimations(inAnim,outAnim);
            else
                transaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
        }
        BaseFragment topFragment = getCurrentFragment();
        // A null top on a non-empty stack means its add was committed but not yet run, so pending
        // transactions are executed before looking it up again.
        if(topFragment==null && mKeyList.size()>0){
            getChildFragmentManager().executePendingTransactions();
            topFragment = getCurrentFragment();
        }

        if(topFragment!=null){
            if(JUST_HIDE_WHEN_PUSH){
                transaction.hide(topFragment);
            }else{
                transaction.detach(topFragment);
            }
        }
        // The tag is made before the add to mKeyList, so with three screens stacked the new one
        // gets KEY_FRAGMENT_3.
        String key = genFragmentKey();
        fragment.setKeyForNavigate(key);
        mKeyList.add(key);
        transaction.add(R.id.NavigationFragment_content,fragment,key);
        // Allows the commit even after the host's state was saved.
        transaction.commitAllowingStateLoss();
        return key;
    }

    public List<String> pushFragments(List<BaseFragment> fragmentList,boolean anim){
        List<String> returnKeyList = new ArrayList<>();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(anim){
            transaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
        }
        BaseFragment topFragment = getCurrentFragment();
        if(topFragment==null && mKeyList.size()>0){
            getChildFragmentManager().executePendingTransactions();
            topFragment = getCurrentFragment();
        }
        if(topFragment!=null){
            if(JUST_HIDE_WHEN_PUSH){
                transaction.hide(topFragment);
            }else{
                transaction.detach(topFragment);
            }
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            BaseFragment newFragment = fragmentList.get(i);
            String key = genFragmentKey();
            newFragment.setKeyForNavigate(key);
            mKeyList.add(key);
            returnKeyList.add(key);
            transaction.add(R.id.NavigationFragment_content,newFragment,key);
            // Every fragment but the last is detached in the same transaction, so only the last
            // gets a view while the others wait for a later pop.
            if(i!=fragmentList.size()-1){
                transaction.detach(newFragment);
            }
        }
        transaction.commit();
        return  returnKeyList;
    }

    public void popFragment(){
        popFragment(null,true);
    }

    public void popFragment(Bundle bundle,boolean anim){
        popFragment(bundle,anim,null,null);
    }

    /**
     * Pops one level by targeting the second-to-last tag; with only the root stacked nothing
     * happens.
     */
    public void popFragment(Bundle bundle,boolean anim,Integer inAnim,Integer outAnim){
        if(mKeyList.size()>1){
            String key = mKeyList.get(mKeyList.size() - 2);
            popToFragmentWithKey(key, bundle, anim, inAnim, outAnim);
        }
    }

    public void popRootFragment(){
        popRootFragment(true);
    }

    public void popRootFragment(boolean anim){
        popRootFragment(anim,null,null);
    }

    public void popRootFragment(boolean anim,Integer inAnim,Integer outAnim){
        popRootFragment(null, anim, inAnim, outAnim);
    }

    /**
     * Returns to index 0 and removes every screen above it; a stack holding only the root is left
     * as it is.
     */
    public void popRootFragment(Bundle bundle,boolean anim,Integer inAnim,Integer outAnim){
        if(mKeyList.size()>1){
            String key = mKeyList.get(0);
            popToFragmentWithKey(key, bundle, anim, inAnim, outAnim);
        }
    }

    public void popToFragmentWithPosition(int position,Bundle bundle,boolean anim, Integer inAnim, Integer outAnim){
        // position must be a valid index into mKeyList, or get throws.
        String key = mKeyList.get(position);
        popToFragmentWithKey(key, bundle, anim, inAnim, outAnim);
    }

    public void popupFragment(BaseFragment fragment) {
        // Records the index of the current top, or 0 on an empty stack, before the popup is pushed
        // above it.
        int position = mKeyList.size()-1;
        if (position<0){
            position = 0;
        }
        mPopupPositionList.add(0,position);
        pushFragment(fragment,true,R.anim.slide_in_bottom,R.anim.slide_invariant);
    }

    public void dismissPopupFragment(){
        int position = 0;
        if (!mPopupPositionList.isEmpty()){
            position = mPopupPositionList.remove(0);
        }
        // Skips the pop when the saved position is no longer on the stack. Example: with tags 0 to
        // 2 a popup saves 2 and is pushed as KEY_FRAGMENT_3; dismissing pops to index 2 and
        // removes KEY_FRAGMENT_3.
        if (position < mKeyList.size()) {
            popToFragmentWithPosition(position,null,true,R.anim.slide_invariant,R.anim.slide_out_bottom);
        }
    }


    /**
     * Tags not in mKeyList are ignored. Example: with tags 0 to 3, popping to KEY_FRAGMENT_1 shows
     * it, detaches KEY_FRAGMENT_3, removes KEY_FRAGMENT_2 and KEY_FRAGMENT_3 and trims mKeyList to
     * two tags, so the next push makes KEY_FRAGMENT_2 again.
     */
    public void popToFragmentWithKey(String key,Bundle bundle,boolean anim, Integer inAnim, Integer outAnim){
        int index = mKeyList.indexOf(key);
        if(index>=0){
            // Runs queued transactions when the top is not yet findable, so the tag lookups below
            // see fragments whose add is still pending.
            if(getCurrentFragment()==null)
                getChildFragmentManager().executePendingTransactions();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            BaseFragment popToFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(key);
            if(popToFragment!=null){
                // New arguments reach the target before the transaction that shows it is
                // committed.
                if(bundle!=null)
                    popToFragment.onNewArguments(bundle);
                if(anim) {
                    if(inAnim!=null && outAnim!=null)
                            transaction.setCustomAnimations(inAnim, outAnim);
                    else
                        transaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);

                }
                if(JUST_HIDE_WHEN_PUSH)
                    transaction.show(popToFragment);
                // Attach runs in both modes so a fragment detached by pushFragments or by detach
                // mode gets its view back.
                transaction.attach(popToFragment);
                Fragment topFragment = getCurrentFragment();
                // When the target is already the top nothing is detached; otherwise the old top is
                // also in the removal list below.
                if(topFragment!=null && topFragment!=popToFragment)
                    transaction.detach(topFragment);
            }
            // 删除目标Fragment之后的所有Fragment;
            List<String> removeList = new ArrayList<>();
            for(int i=index+1;i<mKeyList.size();i++){
                removeList.add(mKeyList.get(i));
            }
            if(removeList.size()>0){
                for(int i=0;i<removeList.size();i++){
                    String removeKey = removeList.get(i);
                    Fragment removeFragment = getChildFragmentManager().findFragmentByTag(removeKey);
                    transaction.remove(removeFragment);
                }
                // After trimming, the target is the last tag and so becomes what
                // getCurrentFragment returns.
                mKeyList.removeAll(removeList);
            }
            transaction.commit();
        }
    }

    private String genFragmentKey(){
        // Locale.ENGLISH keeps the digits ASCII on any device locale, so saved tags keep matching.
        String key = String.format(Locale.ENGLISH,KEY_FRAGMENT_PER_STRING,mKeyList.size());
        return key;
    }

    /**
     * Returns null on an empty stack or when the top's add has not yet been run by the child
     * manager.
     */
    public BaseFragment getCurrentFragment(){
        BaseFragment topFragment = null;
        if(mKeyList.size()>0){
            String key = mKeyList.get(mKeyList.size() - 1);
            topFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(key);
        }
        return topFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top screen sees the key first; only when it does not consume it does this fragment
        // pop one level.
        boolean isSubControllerHandle = false;
        BaseFragment topFragment = getCurrentFragment();
        if(topFragment!=null){
            isSubControllerHandle = topFragment.onKeyDown(keyCode,event);
        }
        if(!isSubControllerHandle){
            if(mKeyList.size()>1){
                popFragment();
            }else{
                // At the root nothing is popped and false is returned so the caller handles the
                // key.
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean isSubControllerHandle = false;
        // Menu selections reach only the top screen; covered screens never see them.
        Fragment topFragment = getCurrentFragment();
        if(topFragment!=null){
            isSubControllerHandle = topFragment.onOptionsItemSelected(item);
        }
        return isSubControllerHandle;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the top screen only, after the base class has handled it.
        BaseFragment topFragment = getCurrentFragment();
        if(topFragment!=null){
            topFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    public int getChildCount(){
        return mKeyList.size();
    }

}
