/*
 * Builds one GradeLibraryFragment for every grade and type combination and serves them to a
 * ViewPager. Two maps are kept, so a page can be found from a grade and type label, and the labels
 * can be recovered from a page. The activity uses getPagePosition when a tab is chosen, and
 * getSelectGradePosition and getSelectTypePosition when the page is swiped.
 */
package com.tortelin.parent.ui.grade_library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GradeFragmentAdapter extends FragmentPagerAdapter{
    private String grades[];
    private String types[];
    /**
     * Keys are label pairs, not indexes, so lookups need the exact strings from the grades and
     * types arrays.
     */
    private Map<Pair,Integer> type2index = new HashMap<>();
    private Map<Integer,Pair> index2type = new HashMap<>();
    private List<GradeLibraryFragment> mFragments = new ArrayList<>();
    public GradeFragmentAdapter(FragmentManager fm,String[] grades,String[] types) {
        super(fm);
        this.grades = grades;
        this.types = types;
        GradeLibraryFragment fragment;
        Pair pair;
        int i;

        // Pages are laid out grade by grade, so page = i × types.length + j; with 9 types, grade 2
        // and type 3 land on page 21. Index 0 of either array is passed to the fragment as an
        // empty string, and other indexes as their decimal text.
        for(i=0;i<grades.length;i++){
            for(int j=0;j<types.length;j++){
                fragment = GradeLibraryFragment.newInstance(i==0 ? "" : String.valueOf(i),j==0 ? "" : String.valueOf(j));
                mFragments.add(fragment);
                pair = new Pair(grades[i],types[j]);
                int index = mFragments.indexOf(fragment);
                type2index.put(pair,index);
                index2type.put(index,pair);
            }
        }
    }

    /*
    根据选择的年级和类型定位Page
     */
    public int getPagePosition(String grade,String type){
        // Returns -1 when the pair is not one the constructor built.
        Integer index = type2index.get(new Pair(grade,type));
        return index==null ? -1 : index;
    }

    /*
    Tab选项头部，根据选择的Page而选择
     */
    public int getSelectGradePosition(int page_position){
        String grade = index2type.get(page_position).grade;
        // This is a linear search by label, and it gives -1 if the page's grade label is not in
        // grades.
        for(int i=0;i<grades.length;i++){
            if(grade.equals(grades[i])){
                return i;
            }
        }
        return -1;
    }

    /*
    Tab选项尾部，根据选择的Page而选择
     */
    public int getSelectTypePosition(int page_position){
        String type = index2type.get(page_position).type;
        for(int i=0;i<types.length;i++){
            if(type.equals(types[i])){
                return i;
            }
        }
        return -1;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }


    /*
    年级与类型的组合键
     */
    public static class Pair{
        String grade;
        String type;

        public Pair(String grade,String type){
            this.grade = grade;
            this.type = type;
        }

        @Override
        public boolean equals(Object obj) {
            if(this==obj)return true;
            if(!(obj instanceof Pair))return false;
            Pair pair = (Pair) obj;
            // Objects.equals lets null labels compare equal, and hashCode uses the same two
            // fields, so HashMap lookups agree with equals.
            return Objects.equals(grade,pair.grade) && Objects.equals(type,pair.type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(grade,type);
        }
    }

}
