/*
 * Groups input strings into a one-level map keyed by the text before the first separator,
 * collecting each remainder in that key's list. Constructors only set the separator and inputs;
 * buildTree fills the shared tree field, which is never cleared, so repeated calls append again.
 */
package inc.chaos.build.gradle.plugs.info

@Deprecated
class TreeReporter {
	
	final Map<String,List> tree=new HashMap()
	List<String> inputList=new ArrayList()
	String separator='.'
	
	/**
	 * Copy Constructor
	 */
	TreeReporter(TreeReporter cp){
		// Only the separator is copied; inputs and tree start empty.
		this.separator=cp.separator
	}

	TreeReporter(File file){
		this.separator=File.separatorChar
		// Adds each immediate subdirectory as a File, which buildTree reads through its string
		// form.
		file.eachDir(){
			this.inputList.add( it )
		}	
		
	}

	TreeReporter(){
	}

	TreeReporter(List<String> inputs){
		this.inputList=inputs
	}

	protected Map<String, List> buildTree() {
		String pkg=null
		String rest=null
		String name=null
		Integer idx=-1
	   inputList.each {
		   name="$it"
		   // Splits at the first separator only, so "a.b.c" gives key "a" and remainder "b.c".
		   idx=name.indexOf(separator)
		   if( idx>-1) {
		   	pkg=name.substring(0,idx)
			   rest=name.substring(idx+1,name.length())
		   }else{
			   pkg=name
			   rest=null
		   }

		   if(tree.containsKey(pkg)){
			   if(rest!=null) {
				   //append rest to the list of pkg
				   tree.get(pkg).add(rest)
			   }
		   }else{//pkg is new
			   // A key first seen without a remainder still gets an entry, with an empty list.
			   def list=new ArrayList<String>()
			   if(rest!=null)	list.add(rest)

			   tree.put(pkg,list)
		   }
	   }
	   return tree
	}
}
