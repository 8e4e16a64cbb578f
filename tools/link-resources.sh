#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (classes onto target/classes) and links all
# resources with Debian's aapt: R for the app, its side packages and every AAR package, and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/aars $T/classes $T/generated-sources/r
pkgs=com.app.version.updatelib:com.galvarix.gradient:com.google.android.ads.nativetemplates
res=()
for aar in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    if [ -d "$d/res" ]; then # aapt (v1) rejects these forms of newer tools
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs=$pkgs:$p
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
stubres=(); [ -d stubs/res ] && stubres=(-S stubs/res)
aapt package -f -m --non-constant-id --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${stubres[@]}" "${res[@]}" -A src/main/assets --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ 2> >(grep -v "libpng warning" >&2)
# R (ids not constant, so app classes read them at run time) is compiled here, on its own: the first commit's hand-written R.java files stay in src/main/java, left out of
# the compile by pom.xml's excludes (which, being relative paths, would leave out these R.java files too)
sum=$(cat $(find $T/generated-sources/r -name R.java | sort) | md5sum)
if [ "$sum" != "$(cat $T/r-classes.md5 2>/dev/null)" ]; then
  rm -rf $T/r-classes && mkdir -p $T/r-classes
  javac -nowarn -d $T/r-classes $(find $T/generated-sources/r -name R.java)
  echo "$sum" > $T/r-classes.md5
fi
cp -r $T/r-classes/. $T/classes/
