package ts.data;

/**
 * The <code>Annotation</code> class represents an annotation in a textual input.
 * An <code>Annotation</code> object is uniquely defined by its position inside
 * the both textual input and its type.
 *
 */
public class Annotation {

    //Annotation data
    private String type;
    private String value;
    private int start;
    private int end;
    
    
    /* Some annotation types */
    public static final String POS_TYPE = "POS";
    public static final String CHUNK_TYPE = "CHK";
    public static final String STEM_TYPE = "STM";
    public static final String LEMMA_TYPE = "LEM";
    public static final String ENTITY_TYPE = "ENT";
    public static final String NORMALIZED_ENTITY_TYPE = "NEN";
    public static final String DEPENDENCY_TYPE = "DEP";
    public static final String DESCENDANTS_TYPE = "DES";
    public static final String ANAPHORA_TYPE = "ANP";
    public static final String STOP_WORD_TYPE = "SW";
    public static final String WN_SIM_TYPE = "WNS";
    public static final String SYNSET_TYPE = "SYN";
    public static final String SUPER_SENSE_TYPE = "SST";
    public static final String SENTI_WN_NEG = "SWN_N";
    public static final String SENTI_WN_POS = "SWN_P";
    public static final String LIWC_TYPE = "LIWC";
    
    /**
     * DataUtils.addDependecyParserAnnotation uses this as the value of root dependency
     * annotations.
     */
    public static final String DEPENDENCY_ROOT = "*ROOT*";
    
    /**
     *
     * @param type
     * @param value
     * @param start
     * @param end
     */
    public Annotation(String type, String value, int start, int end) {
        this.type = type;
        this.value = value;
        this.start = start;
        this.end = end;
    }

    /**
     * Hash and equals use the same four fields, and a null type or value adds 0. The setters
     * change those fields, so an annotation held in a HashSet or used as a map key is lost if it
     * is changed while stored there.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + (this.type != null ? this.type.hashCode() : 0);
        hash = 97 * hash + (this.value != null ? this.value.hashCode() : 0);
        hash = 97 * hash + this.start;
        hash = 97 * hash + this.end;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Because the classes must match exactly, an AnnotationOffset and an AnnotationPosition
        // with the same fields are not equal. Fields added by subclasses, such as endStart and
        // startEnd, are never compared.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Annotation other = (Annotation) obj;
        if ((this.type == null) ? (other.type != null) : !this.type.equals(other.type)) {
            return false;
        }
        if ((this.value == null) ? (other.value != null) : !this.value.equals(other.value)) {
            return false;
        }
        if (this.start != other.start) {
            return false;
        }
        if (this.end != other.end) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Annotation{" + "type=" + type + ", value=" + value + ", start=" + start + ", end=" + end + '}';
    }

    /**
     * @return Return the type of this annotation
     */
    public String getType() {
        return type;
    }

    /**
     * Set the type of this annotation
     * @param type Annotation type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return Return the value of this annotation
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the value of this annotation
     * @param value Annotation value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return Return the start position of this annotation
     */
    public int getStart() {
        return start;
    }

    /**
     * Set the start position of this annotation
     * @param start Annotation start position
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * @return Return the end position of this annotation
     */
    public int getEnd() {
        return end;
    }

    /**
     * Set the end position of this annotation
     * @param end Annotation end position
     */
    public void setEnd(int end) {
        this.end = end;
    }
    
    /**
     * Only value and type are compared and positions are ignored. A null value or type on this
     * object, or a null argument, throws NullPointerException.
     */
    public boolean match(Annotation a) {
        if (this.value.equals(a.value) &&  this.type.equals(a.type))
            return true;
        else
            return false;
    }


}
