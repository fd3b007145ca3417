/*
 * Form bean backed by a DynaBean, by default a LazyDynaBean, so properties need no declaration.
 * Typed setters store every value as a String, and typed getters parse it back. The getters return
 * zero, or "" for getString, when the value is missing or unparsable. The indexed get grows list
 * properties on demand.
 */
package dalreto.struts_db;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.LazyDynaBean;
import org.apache.struts.validator.BeanValidatorForm;

/**
 * 网络页面表单 NetForm 类.
 *
 * 本类继承于BeanValidatorForm。将Web应用程序数据在网页和程序之间进行传递.
 *
 * 本类路径: dalreto/struts_db/NetForm.java
 */
public class NetForm extends BeanValidatorForm {

    // --------------------------------------------------------- Methods
    /**
     * 默认的公共构造方法，该方法主要是在Struts架构中使用。为使程序正常，有必要实现该方法。
     */
    public NetForm(){
        // A LazyDynaBean creates a property on first set, so any request parameter name can be
        // held.
        super(new LazyDynaBean());
    }

    public NetForm(DynaBean dynaBean){
        super(dynaBean);
    }

    //取索引属性的某一项，列表长度不足时补入新的元素
    public Object get(String name,int index) {
        // Size before the fetch, so padding starts at the first missing slot.
        int count = size(name);
        Object bean = dynaBean.get(name,index);
        if (bean == null) {
            Object o = dynaBean.get(name);
            //数组中的某一项
            if(List.class.isAssignableFrom(o.getClass())){
                // Example: a list of size 2 read at index 4 gets new beans at 2, 3 and 4, and the
                // bean at 4 is returned.
                for (int i=count; i<=index; i++) {
                    bean = newIndexedBean(name);
                    set(name,i,bean);
                }
            }
        }
        return bean;
    }

    public Map getMap(){
        // Works only when the backing bean is a LazyDynaBean; one passed to the other constructor
        // with another type fails the cast.
        return ((LazyDynaBean)dynaBean).getMap();
    }

    /**
     * Subclasses can override this to choose the element type used when padding lists.
     */
    protected DynaBean newIndexedBean(String name){
        return new LazyDynaBean();
    }

    public String getString(String name){
        // The stored value must be a String or null; null becomes "".
        String obj = (String)get(name);
        if(obj==null){
            obj = "";
        }

        return obj;
    }

    public int getInt(String name){
        int obj = 0;
        try{
            // Any failure gives 0, whether a null value, a non-String value, "12a", or overflow
            // such as "2147483648".
            obj = Integer.parseInt((String)get(name), 10);
        }catch(Exception e){
            obj = 0;
        }
        return obj;
    }

    public Integer getInteger(String name){
        Integer obj = null;
        try{
            // On failure this returns 0, not null.
            obj = Integer.valueOf((String)get(name), 10);
        }catch(Exception e){
            obj = 0;
        }
        return obj;
    }

    public Long getLong(String name){
        Long obj = null;
        try{
            obj = Long.parseLong((String)get(name));
        }catch(Exception e){
            obj = 0L;
        }
        return obj;
    }

    public Short getShort(String name){
        Short obj = null;
        try{
            obj = Short.parseShort((String)get(name));
        }catch(Exception e){
            obj = 0;
        }
        return obj;
    }

    public byte getByte(String name){
        byte obj = 0;
        try{
            obj =  Byte.parseByte((String)get(name));
        }catch(Exception e){
            obj = 0;
        }
        return obj;
    }

    public float getFloat(String name){
        float obj = 0;
        try{
            obj =  Float.parseFloat((String)get(name));
        }catch(Exception e){
            obj = 0;
        }
        return obj;
    }

    public double getDouble(String name){
        double obj = 0;
        try{
            obj =  Double.parseDouble((String)get(name));
        }catch(Exception e){
            obj = 0;
        }
        return obj;
    }

    public char getChar(String name){
        char obj = 0;
        try{
            // Takes the first character; an empty or missing value gives the char 0.
            obj =  ((String)get(name)).toCharArray()[0];
        }catch(Exception e){
            obj = 0;
        }
        return obj;
    }

    public void setString(String name,String value){
        // A null or empty name is ignored, and a null value is stored as "".
        if(name==null||"".equals(name)){
            return;
        }
        if(value==null){
            value = "";
        }
        this.set(name,value);
    }

    public void setInt(String name,int value){
        this.set(name,String.valueOf(value));
    }

    public void setInteger(String name,Integer value){
        // A null Integer is stored as the text "null", which getInteger then reads back as 0.
        this.set(name, String.valueOf(value));
    }

    public void setLong(String name,Long value){
        this.set(name, String.valueOf(value));
    }

    public void setShort(String name,short value){
        this.set(name, String.valueOf(value));
    }

    public void setByte(String name,byte value){
        this.set(name, String.valueOf(value));
    }

    public void setFloat(String name,float value){
        this.set(name, String.valueOf(value));
    }

    public void setDouble(String name,double value){
        this.set(name, String.valueOf(value));
    }

    public void setChar(String name,char value){
        this.set(name, String.valueOf(value));
    }

    public String toChinese(String str) {
        if (str != null) {
            try {
                // Encodes with ISO-8859-1 and decodes with the platform default charset; on
                // failure the error is printed and the input returned unchanged.
                byte[] buffer = str.getBytes("ISO8859-1");
                str = new String(buffer);
            } catch (Exception e) {
                System.err.println("toChinese exception:" + e.getMessage());
                System.err.println("The String is:" + str);
            }
        }
        return str;
    }

}
