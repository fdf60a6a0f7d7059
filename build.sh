#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here (run by pom.xml in generate-sources):
# unpacks the libraries copied to target/libs into target/classes, links the app's and the
# libraries' resources with Debian's aapt2 into target/resources.ap_ for Robolectric, and compiles
# the libraries' R classes. The committed R.java files keep their ids through --stable-ids.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/flat $T/classes
if [ ! -f $T/libs.done ]; then
  for f in $T/libs/*; do
    n=$(basename "${f%.*}"); d=$T/aar/$n
    if [[ $f == *.jar ]]; then unzip -qo "$f" -x '*module-info.class' -d $T/classes; continue; fi
    unzip -qo "$f" -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x '*module-info.class' -d $T/classes
  done
  # aapt2 2.19 knows no <macro>: put each macro's value in place of its uses in material's files.
  m=$(ls -d $T/aar/material-*/res)
  perl -i -pe 'BEGIN { local $/; open F, "<", shift; $x = <F>; %M = $x =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g }
    1 while s/\@macro\/([\w.]+)/$M{$1}/g; $_ = "" if /^\s*<macro /' $m/values/values.xml $(grep -rl '@macro/\|<macro ' $m)
  # Framework-res is API 29: drop API 31 folders and core's android:lStar attribute.
  rm -rf $T/aar/*/res/*-v31
  sed -i 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' $T/aar/core-1.*/res/values/values.xml
  for d in $T/aar/*/; do
    [ -d $d/res ] && [ -n "$(ls $d/res)" ] && aapt2 compile --dir $d/res -o $T/flat/lib-$(basename $d).zip
  done
  touch $T/libs.done
fi
perl -ne 'if (/class (\w+) \{/) { $t = $1 } elsif ($t ne "styleable" && /public static int (\w+) = (\d+);/) {
  ($n = $1) =~ tr/_/./ if $t eq "style"; $n = $1 if $t ne "style";
  printf "com.fenvevia.hotspotkeeper:%s/%s = 0x%x\n", $t, $n, $2 }' \
  src/main/java/com/fenvevia/hotspotkeeper/R.java src/main/java/androidx/fragment/R.java > $T/ids.txt
pkgs=$(for d in $T/aar/*/; do [ -d $d/res ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml; done \
  | grep -vx androidx.fragment | paste -sd:)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay $T/flat/app.zip \
  $(for z in $T/flat/lib-*.zip; do echo -R $z; done) --stable-ids $T/ids.txt \
  --java $T/generated-sources/r --extra-packages $pkgs
rm $T/generated-sources/r/com/fenvevia/hotspotkeeper/R.java
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name '*.java')
